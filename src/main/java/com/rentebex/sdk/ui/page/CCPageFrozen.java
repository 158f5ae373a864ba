/*
 * Shows a server message in t1 and offers two actions. The first button opens the registration
 * captcha page or closes the current activity and starts the auth flow, depending on
 * CCSystem.phone_params_type. The second button posts uid, app id and device fields to the
 * canceldel endpoint. When the reply's dtl is "ok", LoginSave completes the login from the earlier
 * login result given through setParam: it caches the user, then either routes to phone binding or
 * reports success to the game. dtl has to be set by setParam before init for t1 to show it.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.sdk.CCCacheUser;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCGetAuthUtils;
import com.landerix.realnamesdk.utils.RealNameMyToast;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.http.CCBaseSDKResponseHandler;
import com.rentebex.sdkmodel.http.CCHttpURLs;
import com.rentebex.sdkmodel.http.CCSDKHttpEnginer;
import com.rentebex.sdkmodel.http.CCSDKHttpPost;
import com.rentebex.sdkmodel.util.CCCacheManager;
import com.rentebex.sdkmodel.util.CCDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CCPageFrozen extends CCPage {
	private TextView t1;
	private Button btn_frozen1, btn_frozen2;
	private static CCPageFrozen mInstance;
	/**
	 * Filled by setParam; result holds the raw login response that LoginSave parses once the
	 * server reports "ok".
	 */
	private String dtl;
	private String result;
	private String uid;
	private int is_bind_phone;

	/**
	 * 单例
	 */
	public static CCPageFrozen getInstance() {
		if (mInstance == null) {
			mInstance = new CCPageFrozen();
		}
		return mInstance;
	}

	// 获取控件
	@Override
	public void init() {
		super.init();
		t1 = ((TextView) mContentView.findViewById(mContext.getResources()
				.getIdentifier("t1", "id", mContext.getPackageName())));
		btn_frozen1 = (Button) mContentView.findViewById(mContext
				.getResources().getIdentifier("btn_frozen1", "id",
						mContext.getPackageName()));
		btn_frozen2 = (Button) mContentView.findViewById(mContext
				.getResources().getIdentifier("btn_frozen2", "id",
						mContext.getPackageName()));

		t1.setText(dtl);

		btn_frozen1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When phone_params_type is false, the user goes to captcha registration with the
				// shared IMAGE_PATH. When it is true, the current CCActivity, if any, is closed
				// before the auth flow starts.
				if (CCSystem.phone_params_type == false) {
					Bundle bundle = new Bundle();
					bundle.putString("IMAGE_PATH", CCSystem.IMAGE_PATH);
					CCActivity.to("cc_page_regist_captcha", bundle);
				} else {
					if (CCActivity.getCurrent() != null)
						CCActivity.getCurrent().finish();
					CCGetAuthUtils.getInstance().CCGetAuth(
							CCSystem.IMAGE_PATH);
				}
			}
		});
		btn_frozen2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<NameValuePair> arrNVP = new ArrayList<NameValuePair>();
				arrNVP.add(new BasicNameValuePair("uid", uid));
				arrNVP.add(new BasicNameValuePair("aid", CCSystem
						.getInstance().getAppId()));
				// Device fields are added to the same parameter list before the post.
				CCDeviceInfo.getInstance().setDeviceInfo(arrNVP);
				CCDialogOneUtils.loading("Loding....");
				CCSDKHttpEnginer.sendNetworkRequest(new CCSDKHttpPost(
						CCHttpURLs.getURL(CCHttpURLs.URL.canceldel), arrNVP),
						new CCBaseSDKResponseHandler() {
							@Override
							public void onCallBack(int code, String response) {
								CCDialogOneUtils.loadingDismiss();
								// Only code 0 with a non-empty body is parsed, and any other
								// outcome shows a retry toast. A body without dtl throws
								// JSONException, which is only printed, so no message appears.
								if (code == 0 && !response.equals("")) {
									try {
										JSONObject js = new JSONObject(response);
										if (js.getString("dtl").equals("ok")) {
											// The user saved here is the most recently cached
											// user, not one built from result.
											LoginSave(
													CCCacheManager
															.getInstance(
																	CCSystem
																			.getInstance()
																			.getGameActivity())
															.readLatestCacheUser(),
													result, is_bind_phone);
										} else {
											RealNameMyToast.showMessage(
													CCSystem.getInstance()
															.getGameActivity(),
													js.getString("dtl"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									RealNameMyToast
											.showMessage(
													CCSystem.getInstance()
															.getGameActivity(),
													"删除注销状态失败，请重试");
								}
							}
						});
			}
		});
	}

	@Override
	protected void setParam(Bundle params) {
		super.setParam(params);
		dtl = params.getString("dtl");
		uid = params.getString("uid");
		// getInt returns 0 when is_bind_phone is absent.
		is_bind_phone = params.getInt("is_bind_phone");
		result = params.getString("result");
	}

	/**
	 * 保存普通登录用户信息到本地缓存
	 */
	private static void saveCacheUser(CCCacheUser u) {
		// 转成json
		JSONObject json = u.toJson();
		if (json != null) {
			CCCacheManager.getInstance(
					CCSystem.getInstance().getGameActivity()).saveCacheUserOne(
					json);
		}
	}

	// 登录保存
	private static void LoginSave(CCCacheUser u, String result,
			int is_bind_phone) {
		CCUser loginedUser = CCSystem.getInstance().getLoginedUser();
		JSONObject returnJson = CCUtil.parseModelReturn(result);
		JSONObject jsonData = returnJson.optJSONObject("data");
		// 数据采集
		String ltp = jsonData.optString("ltp");
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("from", "CacheLogin");
		map.put("ltp", ltp);

		CCAnalyse.onEvent("CMDUNL_CacheLogin_S", map, false);
		// 保存本地缓存
		saveCacheUser(u);

		// Binding rule from data.is_bind_phone: "0" opens the bind page only when
		// CCSystem.bind_type is true and otherwise completes login. "1" completes login, and any
		// other value, including a missing key read as "", opens the bind page. Caching and
		// analytics run before this check in every case.
		if (jsonData.optString("is_bind_phone").equals("0")) {
			if (CCSystem.bind_type == true) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", loginedUser.getUid());
				CCActivity.to("cc_page_phone_bind", bundle);
				return;
			}
		} else if (!jsonData.optString("is_bind_phone").equals("1")) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", loginedUser.getUid());
			CCActivity.to("cc_page_phone_bind", bundle);
			return;
		}

		// The success path reports code "0" with the logged-in user from CCSystem, not with the
		// cached user u.
		loginedUser.setGt("0");
		// 显示名：优先用户名，否则手机号
		String un = null;
		if (TextUtils.isEmpty(loginedUser.getUn())) {
			un = loginedUser.getPh();
		} else {
			un = loginedUser.getUn();
		}
		if (isNumeric(un)) {
			un = phoneMask(un);
		}
		CCResult.sdkCallBack("0", loginedUser);
		CCDialogUtil.success(un);
		return;
	}

	/**
	 * 是不是数字
	 */
	public static boolean isNumeric(String value) {
		// The pattern allows zero digits, so an empty string counts as numeric and phoneMask then
		// returns it as "".
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(value);
		return isNum.matches();
	}

	/**
	 * 将手机号中间四位替换为****
	 */
	public static String phoneMask(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			StringBuilder sb = new StringBuilder(phone);
			// This needs at least 3 characters. For example "12345678901" becomes "123****8901".
			// For 3 to 6 characters everything after the third is replaced, so "12345" becomes
			// "123****". Shorter text is kept as it is.
			if (sb.length() >= 3) {
				sb.replace(3, 7, "****");
			}
			return sb.toString();
		} else {
			return "";
		}
	}
}
