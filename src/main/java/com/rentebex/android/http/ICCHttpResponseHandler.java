/*
 * Callbacks CCNetworkTask invokes on the handler thread: success with body text, or failure.
 */
package com.rentebex.android.http;

public interface ICCHttpResponseHandler
{

	void onRequestSuccess(CCHttpResponse response, String resultStr);
	
	void onRequestFail(CCHttpResponse response);

}
