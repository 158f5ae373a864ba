/*
 * A GET request whose URL can carry query parameters. Parameters set through addParam or setParams
 * are appended to the base URL each time getmUrl is called. The response body is decoded as UTF-8
 * text. CCHttpPost extends this class, so its URLs get the same query string.
 */
package com.rentebex.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class CCHttpGet extends CCHttpRequest {
	private String mUrl = null;
	private Map<String,Object> mParams = null;

	public CCHttpGet(String url) {
		mUrl = url;
	}

	public CCHttpGet(int retry, String url) {
		super(retry);
		mUrl = url;
	}

	public CCHttpGet(int retry, int connTimeout, String url) {
		super(retry, connTimeout);
		mUrl = url;
	}

	public CCHttpGet(int retry, int connTimeout, int sockTimeout, String url) {
		super(retry, connTimeout, sockTimeout);
		mUrl = url;
	}

	@Override
	public String getmUrl() {
		if(mParams == null || mParams.size() == 0)
		{
			return mUrl;
		}
		// Builds "url?k=v&" with a trailing '&', in map iteration order. Values are appended via
		// toString(), URL-encoded as UTF-8. Example: "/a" with {x=1} gives "/a?x=1&".
		String url = mUrl+"?";
		// Only the values are encoded; keys are added as given. If encoding fails, the partly
		// built URL is returned.
		try {
			for (String key : mParams.keySet()) {
				url += key +"="+ URLEncoder.encode(String.valueOf(mParams.get(key)), "UTF-8")+ "&";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	public int getmMethod() {
		return GET;
	}

	@Override
	public String parseNetworkResponse(CCHttpResponse response) {
		String parsed;
		try {
			// Falls back to the platform default charset if UTF-8 is unavailable.
			parsed = new String(response.getData(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.getData());
		}
		return parsed;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public String getExtData() {
		return null;
	}
	public void setParams(Map<String,Object> params)
	{
		mParams = params;
	}
	public void addParam(String key,Object value)
	{
		// The map is created on first use. setParams instead replaces it with the caller's map.
		if(mParams == null)
		{
			mParams = new HashMap<String, Object>();
		}
		try {
			mParams.put(key,value);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}
}
