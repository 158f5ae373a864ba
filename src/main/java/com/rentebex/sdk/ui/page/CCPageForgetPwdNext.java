/*
 * Second step of password reset. setParam receives the uid and IMAGE_PATH from the page before.
 * The user enters a new password twice, which is checked locally and then sent with ProauthreSet.
 * Breakpoint events go to CKUnionSDK on display, failure and success. Success shows a toast and
 * opens the account login page. Closing also opens that page, and IMAGE_PATH is passed on to it
 * both times.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ck.sdk.Interface.CKUnionSDK;
import com.landerix.realnamesdk.utils.RealNameMyToast;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCResultUtil;

/**
 * 忘记密码第二步: the new password twice, then CCLoginModel.ProauthreSet for the uid the first
 * step verified; success goes back to the account login page.
 */
public class CCPageForgetPwdNext extends CCPage {
	private static CCPageForgetPwdNext mInstance;
	private EditText mPwd, mPwd2;
	/**
	 * uid and IMAGE_PATH live on the singleton and are replaced on each setParam. A key that is
	 * missing becomes null, not the previous value.
	 */
	private String uid;
	private String IMAGE_PATH;

	public static CCPageForgetPwdNext getInstance() {
		if (mInstance == null) {
			mInstance = new CCPageForgetPwdNext();
		}
		return mInstance;
	}

	@Override
	public void init() {
		super.init();
		Bundle bd = new Bundle();
		bd.putString("EventType", "SDK_FORGETPWD_NEXT_VIEW");
		bd.putString("Extension", "忘记密码设置新密码界面");
		CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
		mPwd = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("ed_pwd", "id", mContext.getPackageName()));
		mPwd2 = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("ed_pwd2", "id", mContext.getPackageName()));
		mWidgetsToRelease.add(mPwd);
		mWidgetsToRelease.add(mPwd2);
		setButtonListener("bt_reset");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (CCUtil.getWidgetName(mContext, v.getId()).equals("bt_reset")) {
			onReset();
		}
	}

	private void onReset() {
		String pwd = mPwd.getText().toString().trim();
		// The trimmed password needs at least 6 characters and a CheckPassWordChar result of 0.
		// For example, "abc12" fails on length with PWD_ERROR.
		if (pwd.length() < 6 || CCUtil.CheckPassWordChar(pwd) != 0) {
			showErrorInfo(CCResultUtil.PWD_ERROR);
			return;
		}
		// The second field is compared after trimming too, so spaces at either end of either field
		// do not cause a mismatch.
		if (!pwd.equals(mPwd2.getText().toString().trim())) {
			showErrorInfo(CCResultUtil.PWD2_ERROR);
			return;
		}
		CCDialogOneUtils.loading(CCUtil.getResString(mContext, "cc_loading_1"));
		// The uid sent is the one from setParam, so the page must have been opened with a "uid"
		// parameter.
		CCLoginModel.ProauthreSet(uid, pwd, CCSystem.getInstance().getAppId(), new CCISDKHttpCallBackHandler() {
			@Override
			public void onCallBack(String result) {
				CCDialogOneUtils.loadingDismiss();
				CCLog.d("ProauthreSet: " + result);
				Bundle bd = new Bundle();
				// On failure only the error breakpoint is sent and the page stays open for another
				// try.
				if (foundModelError(result)) {
					bd.putString("EventType", "SDK_FORGETPWD_NEXT_VIEW_RESET_ERROR");
					bd.putString("Extension", "忘记密码设置新密码失败");
					CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
					return;
				}
				bd.putString("EventType", "SDK_FORGETPWD_NEXT_VIEW_RESET_SUCCESS");
				bd.putString("Extension", "忘记密码设置新密码成功");
				CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
				// The toast is shown on the game activity taken from CCSystem, not on mContext.
				RealNameMyToast.showMessage(CCSystem.getInstance().getGameActivity(),
						CCUtil.getResString(mContext, "cc_page_forgetpwd_next_done"));
				toUserLogin();
			}
		});
	}

	@Override
	protected void onClose() {
		toUserLogin();
	}

	private void toUserLogin() {
		Bundle bundle = new Bundle();
		// IMAGE_PATH goes back out under the same key, so the login page gets the value this page
		// received.
		bundle.putString("IMAGE_PATH", IMAGE_PATH);
		CCActivity.to("cc_page_user_login", bundle);
	}

	@Override
	protected void setParam(Bundle params) {
		super.setParam(params);
		uid = params.getString("uid");
		IMAGE_PATH = params.getString("IMAGE_PATH");
	}
}
