package com.peltetra.framework.java;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * Thin Java front for native customer-service calls; each public method passes its arguments
 * straight to the matching native method.
 */
public class RSDKCustomerService {
	private static final String TAG = "RSDKCustomerService";

	private static RSDKCustomerService _instance;

	/**
	 * Lazy singleton with no synchronization; two threads calling this at once for the first time
	 * can each create an instance.
	 */
	public static RSDKCustomerService getInstance() {
		if (_instance == null) {
			_instance = new RSDKCustomerService();
		}
		
		return _instance;
	}

	private static native ArrayList<String> nativeGetPluginId();

	private static native String nativeGetPluginName(String pluginsId);

	private static native String nativeGetPluginVersion(String pluginsId);

	private static native String nativeGetSDKVersion(String pluginsId);

	private static native void nativeShowContactus(String pluginsId, Map<String, String> infoMap);

	private static native void nativeShowCustomerService(String pluginsId, Map<String, String> infoMap);

	private static native void nativeShowFAQ(String pluginsId, Map<String, String> infoMap);

	private static native void nativeShowHelpe(String pluginsId, Map<String, String> infoMap);

	/**
	 * Returns null instead of throwing when the native library is not linked, so callers must
	 * check for null.
	 */
	public ArrayList<String> getPluginId() {
		ArrayList<String> pluinsIds = null;
		try {
			pluinsIds = nativeGetPluginId();
		} catch (UnsatisfiedLinkError e) {
			// The message says that getting the plugin ID failed because RSDK is not initialized,
			// and that RSDK should be initialized first.
			Log.e("err", "----------------获取pluginID失败：RSDK未初始化，请先初始化RSDK----------------");
		}

		return pluinsIds;
	}

	/**
	 * Unlike getPluginId, this and the other native wrappers do not catch UnsatisfiedLinkError, so
	 * calling them before native setup throws.
	 */
	public String getPluginName(String pluginsId) {
		String pluginsName = nativeGetPluginName(pluginsId);
		return pluginsName;
	}

	public String getPluginVersion(String pluginsId) {
		String pluginsVersion = nativeGetPluginVersion(pluginsId);
		return pluginsVersion;
	}

	public String getSDKVersion(String pluginsId) {
		String SDKVersion = nativeGetSDKVersion(pluginsId);
		return SDKVersion;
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
