package com.welrano.utils;

import android.util.Base64;

import com.cyroza.network.NetworkUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The BI protocol's encoding: the sign is the MD5 of the Base64 (no line breaks) of the string's
 * UTF-8 bytes; the payload is encrypted with AES/ECB/PKCS5Padding, keyed with the UTF-8 bytes of
 * the BI secret (NetworkUtil.sBiSecret, so 16, 24 or 32 bytes long).
 */
public class PTEncryptUtil {

	public static String encryptString(String string) {
		// NO_WRAP keeps line breaks out of the Base64, so the MD5 is taken over one unbroken line.
		return PTMD5Util.md5(Base64.encodeToString(string.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
	}

	public static byte[] nativeAES(String string) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// A key of any length other than 16, 24 or 32 bytes makes init throw, and that
			// surfaces as IllegalStateException.
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(NetworkUtil.sBiSecret.getBytes(StandardCharsets.UTF_8), "AES"));
			// The output is the input's UTF-8 length rounded up to the next multiple of 16, with
			// padding always added: 15 bytes give 16, and 16 bytes give 32.
			return cipher.doFinal(string.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
