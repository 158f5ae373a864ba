/*
 * Writes HTTP-layer messages to the Android log, with a separate tag for the info, debug and error
 * levels.
 */
package com.rentebex.android.http;

import android.util.Log;

public class CCLog {
	private static final String CCLogTag = "ZYSDKHttp";
	private static final String CCLogTagDebug = "ZYSDKHttpDebug";
	private static final String CCLogTagError = "ZYSDKHttpError";
	/**
	 * Every logging method writes only while this flag is true; it starts out true.
	 */
	private static boolean CCDebugModel = true;

	public static void setDebugMode(boolean flag) {
	}

	public static void i(String msg) {
		if (CCDebugModel)
			Log.i(CCLogTag, msg);
	}
	public static void d(String msg)
	{
		if (CCDebugModel)
			Log.d(CCLogTagDebug, msg);
	}
	public static void e(String msg)
	{
		if (CCDebugModel)
			Log.e(CCLogTagError, msg);
	}

}
