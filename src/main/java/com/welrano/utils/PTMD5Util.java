package com.welrano.utils;

import com.peltetra.Util.MD5Util;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits: the SDK's own MD5Util.
 */
public class PTMD5Util {

	public static String md5(String string) {
		// Delegates, so any change to MD5Util changes every sign computed through here.
		return MD5Util.md5(string);
	}
}
