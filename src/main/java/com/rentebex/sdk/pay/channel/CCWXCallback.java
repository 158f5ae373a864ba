/*
 * Single-method listener taking an order ID and a price, both as strings.
 */
package com.rentebex.sdk.pay.channel;

public interface CCWXCallback {
	void onWXCallback(String cOrderId, String cPrice);
}
