/*
 * Yields request ids cycling through 1 to 10000; the first call returns 3.
 */
package com.rentebex.android.http;

public class CCHttpRequestIdGenerator {
	private static int counter = 1;
	private static int MAX_ID = 10000;

	public static int generateRequestId() {
		counter++;
		return counter % MAX_ID + 1;
	}
}
