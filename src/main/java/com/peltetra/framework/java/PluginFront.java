package com.peltetra.framework.java;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What every plugin front holds: its plugins keyed by the config's pluginId, in config order, and
 * the listener that the facade sets for their results.
 */
abstract class PluginFront<T> {
	final LinkedHashMap<String, T> mPlugins = new LinkedHashMap<String, T>();
	/**
	 * One listener per front; setListener replaces the previous one, and null stops results from
	 * reaching the game.
	 */
	private RSDKListener mListener;

	void addPlugin(String pluginId, T plugin) {
		// A repeated pluginId replaces the earlier plugin but keeps the first one's position in
		// the order.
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

	/**
	 * Hands a plugin's result to the listener, when one is set.
	 */
	public void onCallBack(int code, String msg) {
		if (mListener != null) {
			mListener.onCallBack(code, msg);
		}
	}
}
