/*
 * Sends two phone-binding requests and reports each server reply to the caller asynchronously.
 * Each static method builds a list of form fields, passes it to CCDeviceInfo's setDeviceInfo,
 * wraps it in a POST for its endpoint from CCHttpURLs and sends it through CCSDKHttpEnginer. The
 * reply body is turned into a string by CCResultUtil and passed to the caller's handler, and no
 * state is kept between calls.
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

public class CCBindModel {
	
	
	/**
	 * 验证码绑定手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param aid
	 *            应用id
	 * @param ckid
	 *            游客ckid
	 * @param uid
	 *            用户uid
	 * @param handler
	 *            回复回调接口
	 * */
	public static void BindthCode(String phone, String aid, String ckid, String uid,
			final CCISDKHttpCallBackHandler handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ph", phone));
		params.add(new BasicNameValuePair("aid", aid));
		params.add(new BasicNameValuePair("ckid", ckid));
		params.add(new BasicNameValuePair("uid", uid));

		// Called after this method's own fields are added and before the list is wrapped in the
		// request, so anything it places in the list is sent as well.
		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.bindcode), params);
		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						// The httpCode argument is not read: the body alone is parsed with the
						// after-login captcha result kind, and that string is what the caller
						// receives.
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_CAPTCHA_AFTER_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 绑定手机号
	 * 
	 * @param aid
	 *            应用id
	 * @param phone
	 *            手机号
	 * @param ath
	 *            验证码
	 * @param uid
	 *            用户uid
	 * @param handler
	 *            回复回调接口
	 * */
	public static void BindPhone(String aid, String phone,String ath, 
			String uid, final CCISDKHttpCallBackHandler handler) {
		// Sends the code the user entered as ath to the bindphone endpoint, where BindthCode sends
		// a ckid to bindcode; both parse the reply the same way.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ph", phone));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("ath", ath));
		params.add(new BasicNameValuePair("aid", aid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.bindphone), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_CAPTCHA_AFTER_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

}
