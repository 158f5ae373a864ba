package com.rentebex.sdkmodel.jni;

public class CCJniUtil {

	static {
		System.loadLibrary("ccjni");
	}

	/*
	 * Native methods implemented by the 'ccjni' native library: they decode a server reply
	 * sent with status 212 and the old account cache file.
	 */
	public static native String DecodeString(String content, boolean isFile);

	public static native String DecodeString(byte[] content, boolean isFile);

}
