/*
 * Contract for performing one request and returning its response directly.
 */
package com.rentebex.android.http;

public interface ICCNetwork
{

	CCHttpResponse performRequest(CCHttpRequest request);

}
