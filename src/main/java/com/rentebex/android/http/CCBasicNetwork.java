/*
 * Sends one CCHttpRequest through Apache HttpClient and wraps the outcome in a CCHttpResponse.
 * performRequest calls sendMsg repeatedly until one succeeds or the retry budget is spent. sendMsg
 * builds a fresh client from the request's timeouts and sends GET or POST through sendHttpRequest.
 * It reads the body only on success and shuts the client's connection manager down before
 * returning. Failures do not throw out of sendMsg; they come back as a response whose isSuccess is
 * false.
 */
package com.rentebex.android.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CCBasicNetwork implements ICCNetwork {
	/**
	 * A second status code that sendMsg accepts as success, alongside 200.
	 */
	public static final int EC_OK = 212;

	/**
	 * 以http方式发送请求
	 */
	public CCHttpResponse performRequest(CCHttpRequest request) {
		int retryCount = request.getRetryCount();//retry count
		int i = 0;
		CCHttpResponse response = null;
		// The total number of attempts is retryCount + 1. With the request default of 1, i=0
		// sends, ++i=1 passes the check and sends again, and ++i=2 stops. The last response is
		// returned whether or not it succeeded.
		do {
			System.out.println("send count" + i);
			response = sendMsg(request);
			if (response.isSuccess()) {
				break;
			}
		} while (++i <= retryCount);
		return response;
	}

	/**
	 * 初始化http客户端
	 * @param request
	 * @return
	 */
	protected HttpClient initHttpClient(CCHttpRequest request) {
		// Each call builds a new client, so the timeouts come from this request alone and no
		// connections are shared between requests.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, request.getConnectionTimeOut());
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, request.getSocketTimeOut());
		// Set Tcp nodelay
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);

		return new DefaultHttpClient(httpParameters);
	}
    
	/**
	 * 发送http请求
	 * @param httpClient
	 * @param request
	 * 
	 * 发送网络请求的动作主要集中在这里
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	protected HttpResponse sendHttpRequest(HttpClient httpClient, CCHttpRequest request)
			throws ClientProtocolException, IOException {
		int mMethod = request.getmMethod();//获得http请求方法
		HttpResponse httpResponse = null;
		CCLog.i("sendHttpRequest");
		// Only GET and POST are handled; for any other method code httpResponse stays null.
		switch (mMethod) {
		case CCHttpRequest.GET: {
			HttpGet httpGet = new HttpGet(request.getmUrl());
			httpResponse = httpClient.execute(httpGet);
			break;
		}
		case CCHttpRequest.POST: {
			HttpPost httpPost = new HttpPost(request.getmUrl());
			// The body may be null, for example from a CCHttpPost built without data.
			HttpEntity httpEntity = request.getHttpEntity();

			httpPost.setEntity(httpEntity);

			httpResponse = httpClient.execute(httpPost);
			break;
		}

		default:
			// Should never happen!
			break;
		}

		return httpResponse;
	}

	/**
	 * Request-Connection 发送网络请求
	 * 
	 * @param request
	 * @return
	 */
	public CCHttpResponse sendMsg(CCHttpRequest request) {
		// The client is created before the try so that the finally block can shut it down on every
		// path.
		HttpClient httpClient = initHttpClient(request);
		HttpEntity httpEntity = null;
		boolean isSuc = false;
		int mStatusCode = 900;
		byte[] tmpBytes = new byte[0];
		try {

			HttpResponse httpResponse = sendHttpRequest(httpClient, request);

			// A status other than the two accepted codes leaves isSuc false and the body empty.
			// The status code is still returned so callers can inspect it.
			mStatusCode = httpResponse.getStatusLine().getStatusCode();
			isSuc = (HttpStatus.SC_OK == mStatusCode) || (EC_OK == mStatusCode);
			CCLog.d("http ret status code " + mStatusCode);
			if (isSuc) {
				httpEntity = httpResponse.getEntity();
				// The body has to be read here, before the finally block shuts down the connection
				// manager and releases the connection.
				tmpBytes = getByteArray(request, httpEntity);
			}
		} catch (Exception e) {
			// Any exception, whether from connecting, timing out or reading, is reported as status
			// 400 with an empty body. performRequest then treats it like any other failure and may
			// retry.
			isSuc = false;
			mStatusCode = HttpStatus.SC_BAD_REQUEST;
			CCLog.e("http exception " + e.getMessage());
		} finally {
			if (null != httpClient && null != httpClient.getConnectionManager()) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return new CCHttpResponse(isSuc, mStatusCode, tmpBytes);
	}

	/**
	 * Returns an empty array rather than null when there is no entity, so the response data from
	 * sendMsg is never null.
	 */
	public byte[] getByteArray(CCHttpRequest request, HttpEntity entity)
			throws IOException {
		if (null != entity) {
			return EntityUtils.toByteArray(entity);
		}

		return new byte[0];
	}
}
