/*
 * Posts account-creation requests: registration by username and password, and fetching the mid
 * used for one-click registration. Each builder fills a name-value list, lets CCDeviceInfo append
 * the device fields, and calls send. send posts the list to the URL for its CCHttpURLs.URL key
 * through CCSDKHttpEnginer. When the reply arrives, send passes the body with the caller's
 * result-type tag to CCResultUtil.parseServerReturn, so the handler receives the parsed result,
 * not the raw body.
 */
package com.rentebex.sdkmodel;

import com.rentebex.sdkmodel.http.CCBaseSDKResponseHandler;
import com.rentebex.sdkmodel.http.CCHttpURLs;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.http.CCSDKHttpEnginer;
import com.rentebex.sdkmodel.http.CCSDKHttpPost;
import com.rentebex.sdkmodel.util.CCDeviceInfo;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CCRegistModel {

	/**
	 * 用户名密码注册
	 * 
	 * @param un
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param aid
	 *            应用id
	 * @param handler
	 *            返回回调
	 * */
	public static void RegistUnPwd(String un, String pwd, String aid,
			final CCISDKHttpCallBackHandler handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("un", un));
		params.add(new BasicNameValuePair("pwd", CCHttpURLs.getMd5(pwd)));
		params.add(new BasicNameValuePair("aid", aid));
		CCDeviceInfo.getInstance().setDeviceInfo(params);

		send(CCHttpURLs.URL.Regist, params, CCResultUtil.IT_REGIST_UN, handler);
	}

	/**
	 * 获取一键注册的mid
	 * 
	 * @param aid
	 *            应用id
	 * @param handler
	 *            返回回调
	 * */
	public static void ObtainMid(String aid, final CCISDKHttpCallBackHandler handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("aid", aid));
		CCDeviceInfo.getInstance().setDeviceInfo(params);

		send(CCHttpURLs.URL.GetMid, params, CCResultUtil.IT_MID, handler);
	}

	/**
	 * Package-private so CCPersonalSettingsModel can reuse it. it and handler are final because
	 * the anonymous callback captures them.
	 */
	static void send(CCHttpURLs.URL url, List<NameValuePair> params, final int it,
			final CCISDKHttpCallBackHandler handler) {
		CCSDKHttpPost request = new CCSDKHttpPost(CCHttpURLs.getURL(url), params);
		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						// httpCode is not read here; only body and the tag reach
						// parseServerReturn.
						handler.onCallBack(CCResultUtil.parseServerReturn(it, body));
					}
				});
	}
}
