/*
 * Single-method listener passed into the pay flow; it takes a result string.
 */
package com.rentebex.sdk.pay;

public interface CCPayCallback {
	void onPayCallback(String shopResult);
}
