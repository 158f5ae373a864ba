/*
 * Base class for requests sent by CCBasicNetwork. Subclasses supply the method, URL, body and
 * response parsing. This class assigns each request an id and holds the retry and timeout settings
 * with their defaults.
 */
package com.rentebex.android.http;

import org.apache.http.HttpEntity;

public abstract class CCHttpRequest {
	public static final int GET = 1;

	public static final int POST = 2;

	protected static final int SOCKET_TIMEOUT = 20 * 1000;

	protected static final int CONNECTION_TIMEOUT = 5000;

	protected static final int RETRY_COUNT = 1;

	// 重试次数
	private int mRetry;

	// connection time out
	private int mCTimeout;

	// socket time out
	private int mSTimeout;

	private int mId;

	public abstract String parseNetworkResponse(CCHttpResponse response);

	public abstract String getmUrl();

	public abstract int getmMethod();

	
	public abstract HttpEntity getHttpEntity();

	public abstract String getExtData();
	
	public int getmId() {
		return mId;
	}


	/**
	 * Values below the floors are replaced: a retry below 1 becomes 1, and a timeout under 1000 ms
	 * becomes its default. Example: (0, 500, 500) gives retry 1, connect 5000 ms and socket 20000
	 * ms.
	 */
	public CCHttpRequest(int retry, int timeoutConn, int timeoutSock) {
		mId = CCHttpRequestIdGenerator.generateRequestId();
		mRetry = (retry < RETRY_COUNT) ? RETRY_COUNT : retry;
		mCTimeout = (timeoutConn < 1000) ? CONNECTION_TIMEOUT : timeoutConn;
		mSTimeout = (timeoutSock < 1000) ? SOCKET_TIMEOUT : timeoutSock;
	}

	/**
	 * One value serves as both the connection timeout and the socket timeout.
	 */
	public CCHttpRequest(int retry, int timeout) {
		this(retry, timeout, timeout);
	}

	public CCHttpRequest(int retry) {
		this(retry, CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
	}

	public CCHttpRequest() {
		this(RETRY_COUNT, CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
	}

	public int getRetryCount() {
		return mRetry;
	}

	public int getConnectionTimeOut() {
		return mCTimeout;
	}

	public int getSocketTimeOut() {
		return mSTimeout;
	}

}
