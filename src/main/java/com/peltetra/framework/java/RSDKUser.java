/*
 * Routes login, capability checks and by-name function calls to the user plugin registered under a
 * pluginId, through the one shared instance. The two-argument login takes the first key of
 * mPlugins, records it on RSDKPlatform as the current login plugin, and then follows the same path
 * as an explicit id. An unknown id logs an error and returns, and callStringFunction then returns
 * null.
 */
package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.controller.impl.RSDKPlatform;

/**
 * Front for the user (login) plugins, keyed by pluginId.
 */
public class RSDKUser extends PluginFront<InterfaceUser> {
	private static final String LOG_TAG = "RSDKUser";

	private static final RSDKUser _instance = new RSDKUser();

	public static RSDKUser getInstance() {
		return _instance;
	}

	/**
	 * Records the game server for the login request, then starts the plugin's login.
	 */
	public void login(String pluginId, String serverId, String serverIp) {
		InterfaceUser plugin = mPlugins.get(pluginId);
		if (plugin == null) {
			Log.e(LOG_TAG, "no user plugin " + pluginId);
			return;
		}
		// The server is stored first, so it is already in place when plugin.login() runs.
		UserWrapper.setLoginServer(serverId, serverIp);
		plugin.login();
	}

	/**
	 * Logs in with the first user plugin, which becomes the current login plugin.
	 */
	public void login(String serverId, String serverIp) {
		if (mPlugins.isEmpty()) {
			Log.e(LOG_TAG, "no user plugin");
			return;
		}
		// The iteration order of mPlugins decides which plugin is first, so with several user
		// plugins that order chooses the login plugin.
		String pluginId = mPlugins.keySet().iterator().next();
		RSDKPlatform.getInstance().setCurrentLoginPluginId(pluginId);
		login(pluginId, serverId, serverIp);
	}

	public boolean isFunctionSupported(String pluginId, String functionName) {
		// A null pluginId returns false without a lookup. An unknown id or an unsupported function
		// also returns false.
		InterfaceUser plugin = pluginId == null ? null : mPlugins.get(pluginId);
		return plugin != null && plugin.isSupportFunction(functionName);
	}

	public void callFunction(String pluginId, String functionName) {
		callFunction(pluginId, functionName, null);
	}

	public void callFunction(String pluginId, String functionName, RSDKParam param) {
		InterfaceUser plugin = mPlugins.get(pluginId);
		if (plugin == null) {
			Log.e(LOG_TAG, "no user plugin " + pluginId);
			return;
		}
		RSDK.callFunction(plugin, functionName, param);
	}

	public String callStringFunction(String pluginId, String functionName) {
		InterfaceUser plugin = mPlugins.get(pluginId);
		if (plugin == null) {
			Log.e(LOG_TAG, "no user plugin " + pluginId);
			return null;
		}
		// The cast throws ClassCastException if the named function returns something other than a
		// String. A null result passes through as null.
		return (String) RSDK.callFunction(plugin, functionName, null);
	}

	public static void setGameUserInfo(String pluginId, GameUserInfo gameUserInfo) {
		InterfaceUser plugin = _instance.mPlugins.get(pluginId);
		if (plugin == null) {
			Log.e(LOG_TAG, "no user plugin " + pluginId);
			return;
		}
		plugin.setGameUserInfo(gameUserInfo);
	}
}
