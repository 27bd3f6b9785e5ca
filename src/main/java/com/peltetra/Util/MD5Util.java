package com.peltetra.Util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, or the middle 16 of
 * them through md5_16.
 */
public final class MD5Util {
	public static String md5(String string) {
		MessageDigest messagedigest;
		String result;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			result = "";
		} catch (Exception ex) {
			ex.printStackTrace();
			// If the MD5 algorithm is unavailable, the method returns an empty string.
			return "";
		}
		try {
			byte bytes[] = messagedigest.digest(string.getBytes("UTF-8"));
			StringBuffer stringbuffer = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff makes the byte unsigned, and values below 16 get a leading
				// zero so each byte gives two digits; for example, 0x0a becomes "0a" rather than
				// "a".
				int value = bytes[i] & 0xff;
				if (value < 16) {
					stringbuffer.append("0");
				}
				stringbuffer.append(Integer.toHexString(value));
			}
			result = stringbuffer.toString();
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	public static String md5_16(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		} else {
			// Takes characters 8 to 23 of the 32-digit hex. A null or empty input returns ""
			// instead of the hash of the empty string.
			return md5(s).substring(8, 24);
		}
	}
}
