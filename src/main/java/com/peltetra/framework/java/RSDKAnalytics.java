/*
 * Passes one analytics event to the plugin registered under pluginId through the shared instance.
 * The params map goes through RSDK.toHashtable before the plugin receives it.
 */
package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceAnalytics;

import java.util.Map;

/**
 * Front for the analytics plugins, keyed by pluginId.
 */
public class RSDKAnalytics extends PluginFront<InterfaceAnalytics> {
	private static final String LOG_TAG = "RSDKAnalytics";

	private static final RSDKAnalytics _instance = new RSDKAnalytics();

	public static RSDKAnalytics getInstance() {
		return _instance;
	}

	public void logEvent(String pluginId, String eventId, Map<String, String> params) {
		InterfaceAnalytics plugin = mPlugins.get(pluginId);
		// An unknown pluginId only writes an error log: the event is dropped and the caller gets
		// no sign of it.
		if (plugin == null) {
			Log.e(LOG_TAG, "no analytics plugin " + pluginId);
			return;
		}
		plugin.logEvent(eventId, RSDK.toHashtable(params));
	}
}
