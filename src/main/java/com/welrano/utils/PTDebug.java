package com.welrano.utils;

import android.util.Log;

/**
 * Static log helpers on android.util.Log: network data at debug level, operations at info level,
 * warnings at warn level.
 */
public class PTDebug {
	private static final String TAG = "PTDebug";

	public static void log_networkData(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * The overloads that take no tag all log under TAG.
	 */
	public static void log_operation(String msg) {
		Log.i(TAG, msg);
	}

	public static void log_operation(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log_warning(Throwable e) {
		// Logs the throwable's stack trace under TAG.
		Log.w(TAG, e);
	}

	public static void log_warning(String msg) {
		Log.w(TAG, msg);
	}

	public static void log_warning(String tag, String msg) {
		Log.w(tag, msg);
	}
}
