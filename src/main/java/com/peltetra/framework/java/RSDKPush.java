/*
 * Sends each push command to every registered push plugin through the shared instance. No method
 * picks a plugin by id, so each plugin gets the same arguments, and with no push plugins
 * registered every call does nothing.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfacePush;

import java.util.ArrayList;

/**
 * Front for the push plugins, keyed by pluginId; each call goes to every push plugin.
 */
public class RSDKPush extends PluginFront<InterfacePush> {
	private static final RSDKPush _instance = new RSDKPush();

	public static RSDKPush getInstance() {
		return _instance;
	}

	public void startPush() {
		for (InterfacePush plugin : mPlugins.values()) {
			plugin.startPush();
		}
	}

	public void closePush() {
		for (InterfacePush plugin : mPlugins.values()) {
			plugin.closePush();
		}
	}

	public void setAlias(String alias) {
		for (InterfacePush plugin : mPlugins.values()) {
			plugin.setAlias(alias);
		}
	}

	public void delAlias(String alias) {
		for (InterfacePush plugin : mPlugins.values()) {
			plugin.delAlias(alias);
		}
	}

	/**
	 * The same tags list object is handed to each plugin in turn.
	 */
	public void setTags(ArrayList<String> tags) {
		for (InterfacePush plugin : mPlugins.values()) {
			plugin.setTags(tags);
		}
	}

	public void delTags(ArrayList<String> tags) {
		for (InterfacePush plugin : mPlugins.values()) {
			plugin.delTags(tags);
		}
	}
}
