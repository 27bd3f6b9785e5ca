package com.peltetra.framework.java;

/**
 * Receives a plugin's result code and message; RSDKPlatform sets one on each front class.
 */
public interface RSDKListener {
	/**
	 * Code 7 from RSDKIAP means another payment was already in progress.
	 */
	public void onCallBack(int code, String msg);
}
