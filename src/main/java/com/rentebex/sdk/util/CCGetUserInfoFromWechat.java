/*
 * Builds the sns/userinfo request, fetches it through CCHttpsUtil and copies three fields of the
 * JSON reply into a map.
 */
package com.rentebex.sdk.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信用户信息（sns/userinfo）, fetched synchronously: keys "nick", "gender" and "headimgurl";
 * empty when the call fails.
 */
public class CCGetUserInfoFromWechat {

	public static Map<String, String> GetUserFromWechat(String id, String accessToken) {
		Map<String, String> user = new HashMap<String, String>();
		try {
			// The sdk.server system property can replace the base URL, as the tests do. A null
			// token or id makes encode throw, and the catch then returns an empty map.
			String url = System.getProperty("sdk.server", "https://api.weixin.qq.com") + "/sns/userinfo"
					+ "?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
					+ "&openid=" + URLEncoder.encode(id, "UTF-8");
			JSONObject obj = new JSONObject(CCHttpsUtil.HttpsGet(url, ""));
			// optString gives "" for a missing field, so a reply without nickname still puts
			// "nick".
			user.put("nick", obj.optString("nickname"));
			user.put("gender", obj.optString("sex"));
			user.put("headimgurl", obj.optString("headimgurl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
}
