package com.peltetra.framework.java;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.InterfaceAnalytics;
import com.peltetra.framework.InterfaceCustomerService;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.InterfacePush;
import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import java.util.Hashtable;
import java.util.Map;

/**
 * Starts the plugin system: reads the config, checks the private key and creates each configured
 * plugin into the registry of its type, keyed by its pluginId.
 */
public class RSDK {
	private static final String LOG_TAG = "RSDK";

	/**
	 * The debug mode: the config's debugMode until RSDKPlatform.setDebug changes it.
	 */
	public static boolean isDebug = false;

	private static final RSDK _instance = new RSDK();

	public static RSDK getInstance() {
		return _instance;
	}

	/**
	 * The channel's sub app id from the config, "" when it has none.
	 */
	public static String getSubAppId() {
		return Wrapper.getChannelParm_r_sub_app_id("");
	}

	/**
	 * The last argument is not used.
	 */
	public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey, String reserved) {
		// Must come first: Wrapper reads its config through this context, and without it
		// developerInfo is a throwaway empty table.
		PluginWrapper.init(context);
		Hashtable<String, String> developerInfo = Wrapper.getDeveloperInfo();
		WrapperUtil.authPrivateKey(privateKey);
		// These go into Wrapper's cached table, so later getDeveloperInfo calls see them; a null
		// key or secret throws NullPointerException, as Hashtable refuses null.
		developerInfo.put("uApiKey", appKey);
		developerInfo.put("uApiSecret", appSecret);
		developerInfo.put("private_key", privateKey);

		for (Map<String, String> conf : Wrapper.getPluginConf()) {
			String pluginId = conf.get("pluginId");
			// pluginClassName is relative to this package; an entry without one gives
			// "com.peltetra.framework.null", which fails to load and is skipped.
			String className = "com.peltetra.framework." + conf.get("pluginClassName");
			try {
				// Each plugin needs a public constructor taking a Context; any failure in this try
				// is logged and skips only this plugin.
				Object plugin = Class.forName(className).getConstructor(Context.class).newInstance(context);
				// A missing or non-numeric type throws NumberFormatException, so the plugin,
				// already constructed, is dropped.
				switch (Integer.parseInt(conf.get("type"))) {
				case InterfaceUser.PluginType:
					// A class that does not implement its type's interface fails the cast and is
					// skipped.
					RSDKUser.getInstance().addPlugin(pluginId, (InterfaceUser) plugin);
					break;
				case InterfaceIAP.PluginType:
					RSDKIAP.getInstance().addPlugin(pluginId, (InterfaceIAP) plugin);
					break;
				case InterfaceShare.PluginType:
					RSDKShare.getInstance().addPlugin(pluginId, (InterfaceShare) plugin);
					break;
				case InterfaceSocial.PluginType:
					RSDKSocial.getInstance().addPlugin(pluginId, (InterfaceSocial) plugin);
					break;
				case InterfacePush.PluginType:
					RSDKPush.getInstance().addPlugin(pluginId, (InterfacePush) plugin);
					break;
				case InterfaceAnalytics.PluginType:
					RSDKAnalytics.getInstance().addPlugin(pluginId, (InterfaceAnalytics) plugin);
					break;
				case InterfaceCustomerService.PluginType:
					RSDKCustomerService._plugins.put(pluginId, (InterfaceCustomerService) plugin);
					break;
				default:
					Log.e(LOG_TAG, "unknown plugin type of " + className);
					break;
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "create plugin " + className + " fail", e);
			}
		}
	}

	/**
	 * Empties every plugin registry.
	 */
	public void release() {
		RSDKUser.getInstance().release();
		RSDKIAP.getInstance().release();
		RSDKShare.getInstance().release();
		RSDKSocial.getInstance().release();
		RSDKPush.getInstance().release();
		RSDKAnalytics.getInstance().release();
		// Customer service plugins sit in a bare map, so it is emptied directly.
		RSDKCustomerService._plugins.clear();
	}

	/**
	 * A copy the plugins can take: Hashtable refuses null, so null values are left out.
	 */
	static Hashtable<String, String> toHashtable(Map<String, String> map) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				table.put(entry.getKey(), entry.getValue());
			}
		}
		return table;
	}

	/**
	 * Calls the plugin's public method of that name, with the param's value when one is given.
	 * Returns what it returns, or null when there is no such method or it fails.
	 */
	static Object callFunction(Object plugin, String functionName, RSDKParam param) {
		try {
			if (param == null) {
				// getMethod finds only public methods, inherited ones included; a void method also
				// returns null, like a failure.
				return plugin.getClass().getMethod(functionName).invoke(plugin);
			}
			// param.mType must equal the declared parameter type exactly, so int.class does not
			// match an Integer parameter.
			return plugin.getClass().getMethod(functionName, param.mType).invoke(plugin, param.mValue);
		} catch (Exception e) {
			Log.e(LOG_TAG, "call " + functionName + " fail", e);
			return null;
		}
	}
}
