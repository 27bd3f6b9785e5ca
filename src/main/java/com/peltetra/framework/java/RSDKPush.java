package com.peltetra.framework.java;

import com.peltetra.framework.InterfacePush;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Front for the push plugins, keyed by pluginId; each call goes to every push plugin.
 */
public class RSDKPush {
	private static final RSDKPush _instance = new RSDKPush();

	private LinkedHashMap<String, InterfacePush> mPlugins = new LinkedHashMap<String, InterfacePush>();
	private RSDKListener mListener;

	public static RSDKPush getInstance() {
		return _instance;
	}

	void addPlugin(String pluginId, InterfacePush plugin) {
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
