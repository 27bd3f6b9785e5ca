package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceAnalytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Front for the analytics plugins, keyed by pluginId.
 */
public class RSDKAnalytics {
	private static final String LOG_TAG = "RSDKAnalytics";

	private static final RSDKAnalytics _instance = new RSDKAnalytics();

	private LinkedHashMap<String, InterfaceAnalytics> mPlugins = new LinkedHashMap<String, InterfaceAnalytics>();

	public static RSDKAnalytics getInstance() {
		return _instance;
	}

	void addPlugin(String pluginId, InterfaceAnalytics plugin) {
		mPlugins.put(pluginId, plugin);
	}

	void release() {
		mPlugins.clear();
	}

	public ArrayList<String> getPluginId() {
		return new ArrayList<String>(mPlugins.keySet());
	}

	public void logEvent(String pluginId, String eventId, Map<String, String> params) {
		InterfaceAnalytics plugin = mPlugins.get(pluginId);
		if (plugin == null) {
			Log.e(LOG_TAG, "no analytics plugin " + pluginId);
			return;
		}
		plugin.logEvent(eventId, RSDK.toHashtable(params));
	}
}
