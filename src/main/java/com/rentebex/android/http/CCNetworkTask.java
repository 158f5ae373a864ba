/*
 * Runs one HTTP request on its own thread and hands the outcome back through an Android Handler.
 * run calls performRequest, which repeats sendMsg until a send succeeds or the request's retry
 * count is used up. Each sendMsg builds a fresh client with the request's timeouts, sends a GET or
 * POST, reads the body on success and closes the client. OnResponse then posts a Runnable to the
 * handler that calls the success or failure callback and finally tells the engine the request id
 * is complete. The cancel flag is read only after a send and does not cut short the retries or the
 * callback.
 */
package com.rentebex.android.http;

import android.os.Handler;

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
import org.apache.http.util.EntityUtils;

public class CCNetworkTask extends Thread
{

	protected static final int CONNECTION_TIMEOUT = 5000;

	protected static final int SOCKET_TIMEOUT = 10000;

	protected static final int SOCKET_BUF_SIZE = 8192;

	protected static final int CONTENT_READ_SIZE = 8192;
	
	
	/**
	 * Counted by sendMsg as success alongside 200.
	 */
	public static final int EC_OK = 212; //成功
	
	protected CCHttpRequest mRequest;

	protected Handler mHandler;

	protected ICCHttpResponseHandler mResponse;

	/**
	 * Replaced by initHttpClient at the start of every sendMsg, so each attempt uses its own
	 * client, which that same sendMsg shuts down.
	 */
	protected HttpClient mHttpClient;
	
	protected ICCHttpEngineInterface mEngine;

	/**
	 * Read only by checkCancel after a send has finished, so setting it does not stop a request
	 * already in flight.
	 */
	protected boolean isCancel = false;

	/**
	 * Only stores the collaborators; nothing is sent until the thread is started.
	 */
	public CCNetworkTask(CCHttpRequest request, Handler handler,
			ICCHttpResponseHandler response,ICCHttpEngineInterface engine)
	{
		mRequest = request;
		mHandler = handler;
		mResponse = response;
		mEngine = engine;
	}

	@Override
	public void run()
	{
		
		// Every attempt blocks this worker thread; only the final result crosses to the handler's
		// thread.
		CCHttpResponse response = performRequest();

		OnResponse(response);
		
	}

	/**
	 * Makes at least one attempt, and at most retryCount when that is above 1. With retryCount 3
	 * and every send failing, the counter goes 1, 2, 3, then 4 fails the check, giving three
	 * sends; with retryCount 0 or 1 there is a single send.
	 */
	public CCHttpResponse performRequest()
	{
		int retryCount = mRequest.getRetryCount();
		int retryCurrCount = 1;

		CCHttpResponse response = null;
		do
		{
				CCLog.i("send count" + retryCurrCount);
				response = sendMsg();
		}
		while (!response.isSuccess() && ++retryCurrCount <= retryCount);
		return response;
	}

	public CCHttpResponse sendMsg()
	{

		// Builds a new client per attempt, so timeouts are taken from the request again on each
		// retry.
		initHttpClient(mRequest);
		boolean isSuccess = false;
		// If the send throws, these defaults survive into the result: an empty body, status 400
		// and isSuccess false.
		byte[] resultData = new byte[0];
		int statusCode = HttpStatus.SC_BAD_REQUEST;
		
		CCLog.i(" CCHttpResponse sendMsg ");
		

		try
		{
			HttpResponse httpResponse = sendHttpRequest(mRequest);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			// A status of 200 or 212 is success; any other, such as 404, keeps the empty body but
			// still reports its real status code.
			boolean responseOk = HttpStatus.SC_OK == responseCode || EC_OK == responseCode;

			CCLog.d("http ret status code " + responseCode);
			if (responseOk)
			{
				resultData = getEntityData(httpResponse.getEntity());
				
				CCLog.i("resultData = " + new String(resultData));

			}
			// status and success are only taken over once the body was read
			statusCode = responseCode;
			isSuccess = responseOk;
		
		}
		catch (ClientProtocolException e)
		{
			CCLog.e("http exception ClientProtocolException"
					+ e.getMessage());
		}
		catch (IOException e)
		{
			CCLog.e("http exception IOException " + e.getMessage());
		}
		catch (Exception e)
		{
			// Any other exception during the send or the body read also leaves the 400 failure
			// defaults in place.
			CCLog.e("http exception Exception" + e.getMessage());
		}

		// The client is closed either way: checkCancel shuts it down when the task was cancelled,
		// and this branch does so otherwise.
		if (!checkCancel())
		{
			mHttpClient.getConnectionManager().shutdown();

		}

		return new CCHttpResponse(isSuccess, statusCode, resultData);
	}

	protected void initHttpClient(CCHttpRequest request)
	{
		// The connection and socket timeouts come from the request in milliseconds; Nagle's
		// algorithm is turned off through TCP no-delay.
		BasicHttpParams httpParam = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParam,
				request.getConnectionTimeOut());
		HttpConnectionParams.setSoTimeout(httpParam,
				request.getSocketTimeOut());

		HttpConnectionParams.setTcpNoDelay(httpParam, true);
		
		mHttpClient = new DefaultHttpClient(httpParam);
		
	}

	protected HttpResponse sendHttpRequest(CCHttpRequest request)
			throws ClientProtocolException, IOException
	{
		 CCLog.i("BIsendHttpRequest");
		
		HttpResponse httpResponse = null;
		
		// GET sends a GET and POST a POST with the request's entity. Any other method returns
		// null.
		int method =  mRequest.getmMethod();
		
		CCLog.i("url:"+mRequest.getmUrl() + " ,method "+method+"........");
		
		switch (method)
		{
		case CCHttpRequest.GET:
			 CCLog.i("开始get");
			HttpGet get = new HttpGet(mRequest.getmUrl());
			httpResponse = mHttpClient.execute(get);
			break;
		case CCHttpRequest.POST:
			 CCLog.i("开始post");
			HttpPost post = new HttpPost(mRequest.getmUrl());
			post.setEntity(request.getHttpEntity());
			httpResponse = mHttpClient.execute(post);
			break;
		default:
			break;
		}
		return httpResponse;
	}

	/**
	 * Returns the flag, and when it is set also shuts the client down; the null checks let it run
	 * even before any client exists.
	 */
	protected boolean checkCancel()
	{
		if (isCancel)
		{
			if (null != mHttpClient
					&& null != mHttpClient.getConnectionManager())
			{
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return isCancel;
	}

	protected void OnResponse(final CCHttpResponse response)
	{

		// Posting moves the callbacks onto the handler's thread, so they run after this worker has
		// finished sending.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				CCLog.i(" CCHttpResponse sendMsg response "+response.getDataStr()+"......123");
				if (response.isSuccess())
				{
					mResponse.onRequestSuccess(response,response.getDataStr());
				}
				else
				{
					mResponse.onRequestFail(response);
				}

				// Runs after the callback in both the success and failure branches, so the engine
				// learns of completion only once the handler has seen the response.
				mEngine.complete(mRequest.getmId());
			}
		});
	}

	/**
	 * A response without an entity yields an empty array rather than null; otherwise the whole
	 * body is read into memory.
	 */
	protected byte[] getEntityData(HttpEntity entity) throws IOException
	{
		byte[] result = new byte[0];
		if (null != entity)
		{
			return EntityUtils.toByteArray(entity);
		}
		return result;
	}

	public CCHttpRequest getRequest()
	{
		return mRequest;
	}

	public ICCHttpResponseHandler getResponse()
	{
		return mResponse;
	}

	public boolean isCancel()
	{
		return isCancel;
	}

	/**
	 * Has no effect on the current attempt; it only changes how sendMsg closes the client once
	 * that attempt ends.
	 */
	public void setCancel(boolean isCancel)
	{
		this.isCancel = isCancel;
	}

}
