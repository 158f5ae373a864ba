/*
 * Reads and writes single string values in the private "cc_checked" preferences file; both methods
 * open the same file, so getString returns what putString last stored under that key.
 */
package com.rentebex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 选中状态保存（上次的登录方式、支付方式）
 */
public class CCCheckedUtils {

	private static final String PREF_NAME = "cc_checked";

	/** null when the key was never saved */
	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// apply() writes to disk in the background, but the new value is visible to getString at
		// once.
		sp.edit().putString(key, value).apply();
	}
}
