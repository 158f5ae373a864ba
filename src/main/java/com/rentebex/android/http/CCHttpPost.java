/*
 * A POST request. URL building comes from CCHttpGet, and retry and timeout settings come from
 * CCHttpRequest. The byte array given at construction becomes the request body.
 */
package com.rentebex.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class CCHttpPost extends CCHttpGet {
	private byte[] mData = null;

	public CCHttpPost(String url, byte[] data) {
		super(url);
		mData = data;
	}

	public CCHttpPost(int retry, String url, byte[] data) {
		super(retry, url);
		mData = data;
	}

	public CCHttpPost(int retry, int connTimeout, String url, byte[] data) {
		super(retry, connTimeout, url);
		mData = data;
	}

	public CCHttpPost(int retry, int connTimeout, int sockTimeout, String url,
			byte[] data) {
		super(retry, connTimeout, sockTimeout, url);
		mData = data;
	}

	@Override
	public int getmMethod() {
		return POST;
	}

	@Override
	public HttpEntity getHttpEntity() {
		// With no data there is no entity, and sendHttpRequest then sets a null entity on the
		// post.
		if (mData == null)
			return null;

		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(mData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}
}
