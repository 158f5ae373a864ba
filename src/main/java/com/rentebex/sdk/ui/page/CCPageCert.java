/*
 * Real-name form for the logged-in user. The name and ID number are checked locally first. They
 * are then posted with the uid, the app id and the device info. The reply goes through
 * parseServerReturn and foundModelError. On success the user is marked certified, isadult is
 * copied when sent, and certCallBack receives "0". Closing sends "-1" and a null user. Analytics
 * events mark display, success, failure and close.
 */
package com.rentebex.sdk.ui.page;

import android.view.View;
import android.widget.EditText;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.http.CCBaseSDKResponseHandler;
import com.rentebex.sdkmodel.http.CCHttpURLs;
import com.rentebex.sdkmodel.http.CCSDKHttpEnginer;
import com.rentebex.sdkmodel.http.CCSDKHttpPost;
import com.rentebex.sdkmodel.util.CCDeviceInfo;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 实名认证: the logged-in user gives a real name and an 18-character ID number, which go to
 * URL.RealnameReg. Success marks the user certified and answers the real-name callback with "0";
 * closing the page answers "-1".
 */
public class CCPageCert extends CCPage {
	private static CCPageCert mInstance;
	/**
	 * These fields are set by init and added to mWidgetsToRelease. onCert reads them, so it relies
	 * on init having run.
	 */
	private EditText mName, mIdCard;

	public static CCPageCert getInstance() {
		if (mInstance == null) {
			mInstance = new CCPageCert();
		}
		return mInstance;
	}

	@Override
	public void init() {
		super.init();
		CCAnalyse.onEvent("CERTDIS", null, false);
		mName = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("et_name", "id", mContext.getPackageName()));
		mIdCard = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("et_idcard", "id", mContext.getPackageName()));
		mWidgetsToRelease.add(mName);
		mWidgetsToRelease.add(mIdCard);
		setButtonListener("bt_cert");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (CCUtil.getWidgetName(mContext, v.getId()).equals("bt_cert")) {
			onCert();
		}
	}

	private void onCert() {
		String name = mName.getText().toString().trim();
		// The ID number is upper-cased first, so a final lower-case "x" is accepted.
		String idCard = mIdCard.getText().toString().trim().toUpperCase();
		// The trimmed name needs at least 2 characters. For example, "王" fails with
		// REALNAME_ERROR.
		if (name.length() < 2) {
			showErrorInfo(CCResultUtil.REALNAME_ERROR);
			return;
		}
		// The ID needs exactly 17 digits followed by a digit or X. For example, 17 digits plus "X"
		// passes, while 15 digits or a letter in the middle fails.
		if (!idCard.matches("[0-9]{17}[0-9X]")) {
			showErrorInfo(CCResultUtil.IDCARD_ERROR);
			return;
		}
		// The user is captured now and marked certified in the callback. This assumes someone is
		// logged in when the button is pressed.
		final CCUser user = CCSystem.getInstance().getLoginedUser();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", user.getUid()));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("num", idCard));
		params.add(new BasicNameValuePair("aid", CCSystem.getInstance().getAppId()));
		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCDialogOneUtils.loading(CCUtil.getResString(mContext, "cc_loading_1"));
		CCSDKHttpEnginer.sendNetworkRequest(new CCSDKHttpPost(CCHttpURLs.getURL(CCHttpURLs.URL.RealnameReg), params),
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int code, String body) {
						// The loading dialog is dismissed before the result is checked, so it
						// closes on both failure and success.
						CCDialogOneUtils.loadingDismiss();
						String result = CCResultUtil.parseServerReturn(CCResultUtil.IT_REALNAME_REG, body);
						CCLog.d("cert: " + result);
						// When foundModelError reports an error, only the failure event is logged
						// here and the page stays open.
						if (foundModelError(result)) {
							CCAnalyse.onEvent("CERT_F", null, false);
							return;
						}
						// isadult is copied only when the reply's data object has that key.
						// Otherwise the user's adult value is left as it was.
						JSONObject data = CCUtil.parseModelReturn(result).optJSONObject("data");
						user.setCert("1");
						if (data != null && data.has("isadult")) {
							user.setAdult(data.optString("isadult"));
						}
						CCAnalyse.onEvent("CERT_S", null, false);
						CCResult.certCallBack("0", user);
					}
				});
	}

	@Override
	protected void onClose() {
		CCAnalyse.onEvent("CERTCL", null, false);
		// Closing answers "-1" with no user, without calling the server.
		CCResult.certCallBack("-1", null);
	}
}
