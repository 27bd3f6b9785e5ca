package com.peltetra.Util;

/**
 * Public static strings for the order URL, the uapi URL and a value; each starts empty and can be
 * reassigned.
 */
public final class Constants {
	public static String url_order = "";
	public static String url_uapi = "";
	public static String value = "";
}
