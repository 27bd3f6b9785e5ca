package com.peltetra.framework.java;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.ui.RSDKIAPActivity;
import com.peltetra.ui.SerializableMap;

import java.util.Map;

/**
 * Front for the payment plugins, keyed by pluginId. One payment runs at a time: until a result
 * (IAPWrapper.onPayResult) or resetPayState ends it, another is refused with code 7.
 */
public class RSDKIAP extends PluginFront<InterfaceIAP> {
	private static final String LOG_TAG = "RSDKIAP";

	private static final RSDKIAP _instance = new RSDKIAP();

	// 是否有支付正在进行
	private boolean mPaying = false;

	public static RSDKIAP getInstance() {
		return _instance;
	}

	/**
	 * Pays through that plugin. The refusal of a second payment goes straight to the listener, so
	 * it does not end the payment in progress.
	 */
	public void payForProduct(String pluginId, Map<String, String> productInfo) {
		InterfaceIAP plugin = mPlugins.get(pluginId);
		if (plugin == null) {
			Log.e(LOG_TAG, "no IAP plugin " + pluginId);
			return;
		}
		// This check comes after the plugin lookup, so an unknown pluginId is only logged, even
		// while a payment is running.
		if (mPaying) {
			onCallBack(7, "a payment is in progress");
			return;
		}
		// Set before the plugin is called, so a second call made while the plugin is still working
		// is refused.
		mPaying = true;
		plugin.payForProduct(RSDK.toHashtable(productInfo));
	}

	/**
	 * With one IAP plugin it pays through it; with several it opens the screen where the user
	 * picks one.
	 */
	public void payForProduct(Map<String, String> productInfo) {
		// A single plugin is used without asking. Only this path goes through the mPaying check;
		// opening the chooser screen does not.
		if (mPlugins.size() == 1) {
			payForProduct(mPlugins.keySet().iterator().next(), productInfo);
			return;
		}
		if (mPlugins.isEmpty()) {
			Log.e(LOG_TAG, "no IAP plugin");
			return;
		}
		Context context = PluginWrapper.getContext();
		Intent intent = new Intent(context, RSDKIAPActivity.class);
		// The map is copied into the extra, so later changes by the caller do not reach the
		// screen.
		intent.putExtra("map", new SerializableMap(productInfo));
		// Configuration.ORIENTATION_LANDSCAPE is 2, the value the screen reads as landscape.
		intent.putExtra("orientation", context.getResources().getConfiguration().orientation);
		context.startActivity(intent);
		// Set once the screen is started; nothing in this class clears it.
		RSDKStatus.isPayUIShowing = true;
	}

	/**
	 * Only clears the flag so the next payForProduct is accepted; the plugin is not told.
	 */
	public void resetPayState() {
		mPaying = false;
	}
}
