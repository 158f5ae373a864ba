package com.landerix.realnamesdk.utils;

public class RealNameJni {

	static {
		System.loadLibrary("realname");
	}

	/*
	 * A native method that is implemented by the 'realname' native library.
	 */
	public static native String stringFromJNI(String content, boolean isFirst);

}
