package com.peltetra.Util;

import android.util.Log;

import com.peltetra.framework.java.RSDK;

/**
 * Wraps android.util.Log. The one-argument forms use the RSDK_LOG tag and the two-argument forms
 * take a tag. The info methods use the same isDebug check as LogD.
 */
public class LogUtil {
	public static final String LOG_TAG = "RSDK_LOG";

	public static void LogD(String log) {
		// Logs only when RSDK.isDebug is true; error and warning logs below always print.
		if (RSDK.isDebug) {
			Log.d(LOG_TAG, log);
		}
	}

	public static void LogD(String tag, String log) {
		// RSDK.isDebug is read on every call, so changing it takes effect for the very next log.
		if (RSDK.isDebug) {
			Log.d(tag, log);
		}
	}

	public static void LogE(String log) {
		Log.e(LOG_TAG, log);
	}

	public static void LogE(String tag, String log) {
		Log.e(tag, log);
	}

	public static void LogI(String log) {
		if (RSDK.isDebug) {
			Log.i(LOG_TAG, log);
		}
	}

	public static void LogI(String tag, String log) {
		if (RSDK.isDebug) {
			Log.i(tag, log);
		}
	}

	public static void LogW(String log) {
		Log.w(LOG_TAG, log);
	}

	public static void LogW(String tag, String log) {
		Log.w(tag, log);
	}
}
