/*
 * Engine contract; CCNetworkTask calls complete with the request id after its callback runs.
 */
package com.rentebex.android.http;

public interface ICCHttpEngineInterface
{
	void sendNetworkRequest(CCHttpRequest request,
			ICCHttpResponseHandler callback);
	
	void complete(int msgId);

	void cancelNetworkRequest(CCHttpRequest request);

}
