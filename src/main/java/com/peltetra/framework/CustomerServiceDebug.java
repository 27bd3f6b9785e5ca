/*
 * Implements InterfaceCustomerService so that every call only logs its name and parameters,
 * returning fixed version strings and the plugin ID from PluginWrapper.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CustomerServiceDebug implements InterfaceCustomerService {
	
	private static final String LOG_TAG = "CustomerServiceDebug";

	private Context mContext;

	public CustomerServiceDebug(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Formats entries in the map's iteration order and keeps a trailing separator, so a map with
	 * only a=1 gives "{a = 1, }"; a null map throws NullPointerException.
	 */
	private String splitMap(Map<String, String> params){
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("{");
		for ( Map.Entry<String, String> entry : params.entrySet()) {
			mStringBuilder.append(entry.getKey());
			mStringBuilder.append(" = ");
			mStringBuilder.append(entry.getValue());
			mStringBuilder.append(", ");
	    }
		mStringBuilder.append("}");
		return mStringBuilder.toString();
	}

	@Override
	public String getPluginId() {
		// getSuportPluginId is called twice, once for the log line and once for the return value.
		Log.d(LOG_TAG, "getPluginId() invoked! pluginId = " + PluginWrapper.getSuportPluginId(LOG_TAG));
		return PluginWrapper.getSuportPluginId(LOG_TAG);
	}

	@Override
	public String getPluginVersion() {
		Log.d(LOG_TAG, "getPluginVersion() invoked!");
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		Log.d(LOG_TAG, "getSDKVersion() invoked!");
		return "2.0.0";
	}

	@Override
	public void showContactus(Map<String, String> params) {
		Log.d(LOG_TAG, "showContactus(" + splitMap(params) + ") invoked!");
	}

	@Override
	public void showCustomerService(Map<String, String> params) {
		Log.d(LOG_TAG, "showCustomerService(" + splitMap(params) + ") invoked!");
	}

	@Override
	public void showFAQ(Map<String, String> params) {
		Log.d(LOG_TAG, "showFAQ(" + splitMap(params) + ") invoked!");
	}

	@Override
	public void showHelp(Map<String, String> params) {
		Log.d(LOG_TAG, "showHelp(" + splitMap(params) + ") invoked!");
	}

}
