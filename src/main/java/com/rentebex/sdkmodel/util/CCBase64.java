package com.rentebex.sdkmodel.util;

import android.util.Base64;

/**
 * Base64（标准字母表，不换行）
 */
public class CCBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** an empty array for text that is not Base64 */
	public static byte[] decode(String str) {
		try {
			return Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
