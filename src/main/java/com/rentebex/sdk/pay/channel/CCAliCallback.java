/*
 * Single-method listener that CCAli calls with the Alipay result string or "-1".
 */
package com.rentebex.sdk.pay.channel;

public interface CCAliCallback {
	void onAliCallback(String aliResult);
}
