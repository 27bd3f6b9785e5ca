package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.Map;

/**
 * Front for the social plugins, keyed by pluginId; each call goes to every social plugin.
 */
public class RSDKSocial extends PluginFront<InterfaceSocial> {
	private static final RSDKSocial _instance = new RSDKSocial();

	public static RSDKSocial getInstance() {
		return _instance;
	}

	/**
	 * Calls each social plugin's public method of that name.
	 */
	public void callFunction(String functionName, RSDKParam param) {
		// With no social plugins registered the call does nothing.
		for (InterfaceSocial plugin : mPlugins.values()) {
			RSDK.callFunction(plugin, functionName, param);
		}
	}

	/**
	 * info is passed as given, without the Hashtable conversion the other fronts apply.
	 */
	public void inviteFriend(Map<String, String> info) {
		for (InterfaceSocial plugin : mPlugins.values()) {
			plugin.inviteFriend(info);
		}
	}
}
