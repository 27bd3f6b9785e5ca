package com.peltetra.Util;

/**
 * Callback of one server request: the reply body on success, or onError when the request fails.
 */
public interface SdkHttpListener {
	/**
	 * The raw reply body. IAPWrapper parses order replies from it.
	 */
	void onResponse(String response);

	void onError();
}
