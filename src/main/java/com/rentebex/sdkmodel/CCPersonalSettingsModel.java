/*
 * Sends the two password requests: setting a password for a one-click-registered account before
 * login, and changing it after login. Each method fills a name-value list, passes every password
 * through CCHttpURLs.getMd5, lets CCDeviceInfo append the device fields, and hands the list to
 * CCRegistModel.send. The result-type tag passed to send tells CCResultUtil how to parse the
 * server's reply before the handler sees it.
 */
package com.rentebex.sdkmodel;

import com.rentebex.sdkmodel.http.CCHttpURLs;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCDeviceInfo;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CCPersonalSettingsModel {

	/**
	 * 登录前设置密码（一键注册的账号）
	 * 
	 * @param uid
	 *            用户uid
	 * @param mid
	 *            一键注册的mid
	 * @param pwd
	 *            新密码
	 * @param aid
	 *            应用id
	 * @param handler
	 *            返回回调
	 * */
	public static void ProPassword(String uid, String mid, String pwd, String aid,
			final CCISDKHttpCallBackHandler handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("mid", mid));
		params.add(new BasicNameValuePair("npwd", CCHttpURLs.getMd5(pwd)));
		params.add(new BasicNameValuePair("aid", aid));
		// The device fields join the same list after the request's own fields, so they are posted
		// together.
		CCDeviceInfo.getInstance().setDeviceInfo(params);

		// send is package-private and reachable only because this class shares CCRegistModel's
		// package.
		CCRegistModel.send(CCHttpURLs.URL.Propwd, params, CCResultUtil.IT_PWD_BEFORE_LOGIN, handler);
	}

	/**
	 * 登录后修改密码
	 * 
	 * @param uid
	 *            用户uid
	 * @param sid
	 *            登录会话sid
	 * @param oldPwd
	 *            旧密码
	 * @param newPwd
	 *            新密码
	 * @param aid
	 *            应用id
	 * @param handler
	 *            返回回调
	 * */
	public static void ProlPassword(String uid, String sid, String oldPwd, String newPwd,
			String aid, final CCISDKHttpCallBackHandler handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("sid", sid));
		// The old password goes through the same getMd5 as the new one, so both arrive in one
		// form.
		params.add(new BasicNameValuePair("opwd", CCHttpURLs.getMd5(oldPwd)));
		params.add(new BasicNameValuePair("npwd", CCHttpURLs.getMd5(newPwd)));
		params.add(new BasicNameValuePair("aid", aid));
		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCRegistModel.send(CCHttpURLs.URL.Prolpwd, params, CCResultUtil.IT_PWD_AFTER_LOGIN, handler);
	}
}
