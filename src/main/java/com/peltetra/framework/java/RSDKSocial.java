package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Front for the social plugins, keyed by pluginId; each call goes to every social plugin.
 */
public class RSDKSocial {
	private static final RSDKSocial _instance = new RSDKSocial();

	private LinkedHashMap<String, InterfaceSocial> mPlugins = new LinkedHashMap<String, InterfaceSocial>();
	private RSDKListener mListener;

	public static RSDKSocial getInstance() {
		return _instance;
	}

	void addPlugin(String pluginId, InterfaceSocial plugin) {
		mPlugins.put(pluginId, plugin);
	}

	void release() {
		mPlugins.clear();
	}

	public ArrayList<String> getPluginId() {
		return new ArrayList<String>(mPlugins.keySet());
	}

	public void setListener(RSDKListener listener) {
		mListener = listener;
	}

	public RSDKListener getListener() {
		return mListener;
	}

	/**
	 * Calls each social plugin's public method of that name.
	 */
	public void callFunction(String functionName, RSDKParam param) {
		for (InterfaceSocial plugin : mPlugins.values()) {
			RSDK.callFunction(plugin, functionName, param);
		}
	}

	public void inviteFriend(Map<String, String> info) {
		for (InterfaceSocial plugin : mPlugins.values()) {
			plugin.inviteFriend(info);
		}
	}
}
