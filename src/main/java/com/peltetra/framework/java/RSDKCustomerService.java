/*
 * Exposes customer-service plugins, held in a static map keyed by plugin id, through a lazily
 * created singleton. Each public method hands its arguments to a private static helper. That
 * helper looks the id up in the map and either forwards the call to that plugin or, when the id is
 * absent, returns null or does nothing. Plugin names are the exception, because they are read from
 * the plugin configuration instead of the map. Calls made while the map is empty find no plugin.
 */
package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceCustomerService;
import com.peltetra.framework.Wrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thin Java front for customer-service calls; each public method passes its arguments straight to
 * the matching native* method, which reaches the configured plugin of that id.
 */
public class RSDKCustomerService {
	private static final String TAG = "RSDKCustomerService";

	// RSDK.initPluginSystem 创建的客服插件，按 pluginId
	static final LinkedHashMap<String, InterfaceCustomerService> _plugins = new LinkedHashMap<String, InterfaceCustomerService>();

	private static RSDKCustomerService _instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the instance
	 * holds no state of its own, since all data lives in the static map.
	 */
	public static RSDKCustomerService getInstance() {
		if (_instance == null) {
			_instance = new RSDKCustomerService();
		}
		
		return _instance;
	}

	private static ArrayList<String> nativeGetPluginId() {
		// Copies the keys into a new list in the order the plugins were inserted into the
		// LinkedHashMap, so callers can change the result without touching the map.
		return new ArrayList<String>(_plugins.keySet());
	}

	private static String nativeGetPluginName(String pluginsId) {
		// Searches the customer-service entries of the plugin configuration rather than the live
		// map, so a configured id yields its name even with no plugin instance. Every entry must
		// carry a "pluginId" value, since equals is called on it.
		for (Map<String, String> conf : Wrapper.getPluginConf(InterfaceCustomerService.PluginType)) {
			if (conf.get("pluginId").equals(pluginsId)) {
				return conf.get("pluginName");
			}
		}
		return null;
	}

	private static String nativeGetPluginVersion(String pluginsId) {
		InterfaceCustomerService plugin = _plugins.get(pluginsId);
		return plugin == null ? null : plugin.getPluginVersion();
	}

	private static String nativeGetSDKVersion(String pluginsId) {
		InterfaceCustomerService plugin = _plugins.get(pluginsId);
		return plugin == null ? null : plugin.getSDKVersion();
	}

	private static void nativeShowContactus(String pluginsId, Map<String, String> infoMap) {
		InterfaceCustomerService plugin = _plugins.get(pluginsId);
		if (plugin != null) plugin.showContactus(infoMap);
	}

	private static void nativeShowCustomerService(String pluginsId, Map<String, String> infoMap) {
		InterfaceCustomerService plugin = _plugins.get(pluginsId);
		if (plugin != null) plugin.showCustomerService(infoMap);
	}

	private static void nativeShowFAQ(String pluginsId, Map<String, String> infoMap) {
		InterfaceCustomerService plugin = _plugins.get(pluginsId);
		if (plugin != null) plugin.showFAQ(infoMap);
	}

	private static void nativeShowHelpe(String pluginsId, Map<String, String> infoMap) {
		InterfaceCustomerService plugin = _plugins.get(pluginsId);
		if (plugin != null) plugin.showHelp(infoMap);
	}

	/**
	 * The ids of the configured customer-service plugins; empty before RSDK is initialized.
	 */
	public ArrayList<String> getPluginId() {
		ArrayList<String> pluinsIds = null;
		try {
			pluinsIds = nativeGetPluginId();
		} catch (UnsatisfiedLinkError e) {
			Log.e("err", "----------------获取pluginID失败：RSDK未初始化，请先初始化RSDK----------------");
		}

		return pluinsIds;
	}

	/**
	 * This and the calls below give null, or do nothing, for an id with no plugin.
	 */
	public String getPluginName(String pluginsId) {
		return nativeGetPluginName(pluginsId);
	}

	public String getPluginVersion(String pluginsId) {
		return nativeGetPluginVersion(pluginsId);
	}

	public String getSDKVersion(String pluginsId) {
		return nativeGetSDKVersion(pluginsId);
	}

	public void showContactus(String pluginsId, Map<String, String> infoMap) {
		nativeShowContactus(pluginsId, infoMap);
	}

	public void showCustomerService(String pluginsId, Map<String, String> infoMap) {
		nativeShowCustomerService(pluginsId, infoMap);
	}

	public void showFAQ(String pluginsId, Map<String, String> infoMap) {
		nativeShowFAQ(pluginsId, infoMap);
	}

	public void showHelpe(String pluginsId, Map<String, String> infoMap) {
		nativeShowHelpe(pluginsId, infoMap);
	}
}
