/*
 * Drives a forgot-password screen that checks a phone number with an SMS code before moving on to
 * the next reset page. init binds the views by resource name and wires three buttons. The code
 * button calls getCaptcha, which requests a code and, on success, records the server's uid and
 * starts a 60-second countdown. The next button sends phone, uid and code to checkcode and, on
 * success, opens the next page with those values; close returns to the login page. A TimerTask on
 * a background Timer posts ticks to mUIHandler, which updates the button text, and because
 * getInstance keeps one instance, uid and the countdown state last between showings.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ck.sdk.Interface.CKUnionSDK;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCDeviceInfo;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CCPageForgetPwdPhone extends CCPage {
	private static final int MSG_COUNTING = 0;
	private static final int MSG_COUNTED = 1;
	/**
	 * Starts at the full countdown. COUNTDOWN_TIME is a compile-time constant, so it can be used
	 * here before the line that declares it.
	 */
	private int mCountTime = COUNTDOWN_TIME;
	private static CCPageForgetPwdPhone mInstance;
	/**
	 * Static and overwritten by each setParam call; it is passed on unchanged to the next page and
	 * to the login page.
	 */
	public static String IMAGE_PATH = "";
	private EditText phone_code, mPhone;
	private Button close;
	private Button phone_code_btn, next_ben;
	private Timer mTimer;
	private TimerTask mCounter;
	private static final int COUNTDOWN_TIME = 60;
	/**
	 * Stays "0" until a successful code request returns a non-null data.uid; this value is sent
	 * with checkcode and handed to the next page.
	 */
	private String uid = "0";

	private CCPageForgetPwdPhone() {
	}

	public static CCPageForgetPwdPhone getInstance() {
		if (mInstance == null) {
			mInstance = new CCPageForgetPwdPhone();
		}
		return mInstance;
	}

	/**
	 * Created without a Looper argument, so it posts to the thread that builds the singleton. The
	 * timer thread only sends messages here, and every change to the button text happens on that
	 * thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTING:
				// Trace from 60: the first tick shows 59 and the sixtieth shows 0. The next tick
				// sees 0 and sends MSG_COUNTED, so the button unlocks about 61 seconds after the
				// start.
				--mCountTime;
				phone_code_btn.setText(String.valueOf(mCountTime)
						+ CCUtil.getResString(mContext, "cc_verify_phone_4"));
				break;
			case MSG_COUNTED:
				phone_code_btn.setEnabled(true);
				stopCounter(true);
				break;
			}
		}
	};

	/**
	 * reset=true puts the count back to 60 and restores the default label. Cancelling both the
	 * task and the Timer ends the Timer's thread, and nulling them lets later starts and stops run
	 * without reusing a cancelled Timer.
	 */
	private void stopCounter(boolean reset) {
		if (reset) {
			mCountTime = COUNTDOWN_TIME;
			phone_code_btn.setText("获取验证码");
		}
		if (mCounter != null) {
			mCounter.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		mCounter = null;
		mTimer = null;
	}

	/*
	 * 发送获取验证码成功，开始计时
	 */
	private void startCounter() {
		// 计时开始Message
		mCountTime = COUNTDOWN_TIME;
		phone_code_btn.setText(String.valueOf(mCountTime)
				+ CCUtil.getResString(mContext, "cc_verify_phone_4"));
		// A running countdown is stopped first; a fresh Timer is made on every start.
		stopCounter(false);
		mTimer = new Timer();
		mCounter = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread and only chooses which message to send; the decrement
				// happens in handleMessage.
				int msgType = mCountTime > 0 ? MSG_COUNTING : MSG_COUNTED;
				Message updateMsg = mUIHandler.obtainMessage(msgType);
				mUIHandler.sendMessage(updateMsg);
			}
		};
		// 计时1秒出发一次
		mTimer.schedule(mCounter, 1000, 1000);
	}

	@Override
	public void init() {
		super.init();
		Bundle bd = new Bundle();
		bd.putString("EventType", "SDK_FORGETPWD_VIEW");
		bd.putString("Extension", "忘记密码界面");
		// Reports a page-view event before any views are bound.
		CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);

		// Views are found by resource name through getIdentifier, so the layout has to define each
		// of these ids.
		close = (Button) mContentView.findViewById(mContext.getResources()
				.getIdentifier("btn_close", "id", mContext.getPackageName()));
		phone_code_btn = (Button) mContentView.findViewById(mContext
				.getResources().getIdentifier("phone_code_btn", "id",
						mContext.getPackageName()));
		next_ben = (Button) mContentView.findViewById(mContext.getResources()
				.getIdentifier("next_ben", "id", mContext.getPackageName()));

		mPhone = ((EditText) mContentView.findViewById(mContext.getResources()
				.getIdentifier("et_phone", "id", mContext.getPackageName())));
		phone_code = ((EditText) mContentView.findViewById(mContext
				.getResources().getIdentifier("phone_code", "id",
						mContext.getPackageName())));

		mWidgetsToRelease.add(close);
		mWidgetsToRelease.add(phone_code_btn);
		mWidgetsToRelease.add(next_ben);
		mWidgetsToRelease.add(mPhone);
		mWidgetsToRelease.add(phone_code);

		phone_code_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putString("EventType", "SDK_FORGETPWD_VIEW_PHONE_CODE_BUTTON");
				bd.putString("Extension", "忘记密码界面获取验证码按钮");
				CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);

				getCaptcha();
			}
		});

		next_ben.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = mPhone.getText().toString();
				// An empty phone field is reported with USER_ERROR and an empty code field with
				// CODE_NULL; in both cases no request is sent.
				if (TextUtils.isEmpty(phone)) {
					showErrorInfo(CCResultUtil.USER_ERROR);
					return;
				}
				final String code = phone_code.getText().toString();
				if (TextUtils.isEmpty(code)) {
					showErrorInfo(CCResultUtil.CODE_NULL);
					return;
				}

				Bundle bd = new Bundle();
				bd.putString("EventType", "SDK_FORGETPWD_VIEW_NEXT_BUTTON");
				bd.putString("Extension", "忘记密码界面下一步按钮");
				CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
				// 显示加载弹窗
				CCDialogOneUtils
						.loading(CCUtil.getResString(mContext, "cc_loading_1"));
				// The loading dialog stays up until this callback dismisses it, on both the
				// failure and the success path.
				CCLoginModel.checkcode(phone, uid, code, CCSystem
						.getInstance().getAppId(),
						new CCISDKHttpCallBackHandler() {
							@Override
							public void onCallBack(String result) {
								// 关闭加载弹窗
								CCDialogOneUtils.loadingDismiss();
								// On failure only analytics and a breakpoint event are sent, and
								// the page keeps the values that were entered.
								if (foundModelError(result)) {
									// 获取错误信息
									String res = CCUtil.parseModelReturn(result)
											.optString("res");

									Map<String, Object> map = new HashMap<String, Object>();
									map.put("from", "ForgetPwdPhoneCode");
									map.put("res", res);
									CCAnalyse.onEvent("CMDGVC_F", map, false);
									
									Bundle bd = new Bundle();
									bd.putString("EventType", "SDK_FORGETPWD_VIEW_NEXT_ERROR");
									bd.putString("Extension", "忘记密码界面下一步验证失败");
									CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
								} else {
									//开始计时
									startCounter();
									
									Bundle bd = new Bundle();
									bd.putString("EventType", "SDK_FORGETPWD_VIEW_NEXT_SUCCESS");
									bd.putString("Extension", "忘记密码界面下一步验证成功");
									CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
									
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("from", "ForgetPwdPhoneCode");
									CCAnalyse.onEvent("CMDGVC_S", map, false);
									
									// Only phone, uid and IMAGE_PATH are passed on. The uid is the
									// last one recorded by getCaptcha, or "0" if none was
									// recorded.
									Bundle bundle = new Bundle();
									// 将用户输入的手机号带至下页
									bundle.putString("phone", phone);
									bundle.putString("uid", uid);
									bundle.putString("IMAGE_PATH", IMAGE_PATH);
									// 跳转
									CCActivity.to("cc_page_forgetpwd_next",
											bundle);
								}

							}
						});
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("IMAGE_PATH", IMAGE_PATH);
				CCActivity.to("cc_page_user_login", bundle);

			}
		});
	}

	/*
	 * 发送获取验证码请求
	 */
	private void getCaptcha() {
		String contact = mPhone.getText().toString();
		if (TextUtils.isEmpty(contact)) {
			// 提示手机号为空
			showErrorInfo(CCResultUtil.USER_ERROR);
			return;
		}
		// The button is disabled before the request so that repeated taps cannot send another one.
		// It is enabled again on failure below, or when the countdown ends.
		phone_code_btn.setEnabled(false);
		// 显示加载弹窗
		CCDialogOneUtils.loading(CCUtil.getResString(mContext, "cc_loading_1"));
		// 获取验证码
		CCLoginModel.ProauthpCode(contact, CCSystem
				.getInstance().getAppId(), CCDeviceInfo.getInstance()
				.getCkid(), new CCISDKHttpCallBackHandler() {

			@Override
			public void onCallBack(String result) {
				// 关闭加载弹窗
				CCDialogOneUtils.loadingDismiss();
				CCLog.i("ProauthpCode:" + result);
				if (foundModelError(result)) {
					phone_code_btn.setEnabled(true);
					// 获取错误信息
					String res = CCUtil.parseModelReturn(result).optString(
							"res");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "ForgetPwdPhoneCode");
					map.put("res", res);
					CCAnalyse.onEvent("CMDGVC_F", map, false);
					
					Bundle bd = new Bundle();
					bd.putString("EventType", "SDK_FORGETPWD_VIEW_PHONE_CODE_ERROR");
					bd.putString("Extension", "忘记密码界面获取验证码失败");
					CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
				} else {
					Bundle bd = new Bundle();
					bd.putString("EventType", "SDK_FORGETPWD_VIEW_PHONE_CODE_SUCCESS");
					bd.putString("Extension", "忘记密码界面获取验证码成功");
					CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bd);
					//获取UID
					try {
						// The raw result is parsed again here to read data.uid. Any parse error is
						// swallowed, so uid keeps its earlier value and the countdown still
						// starts.
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						if(!data.isNull("uid")){
							uid = data.getString("uid");
							CCLog.i("ProauthpCodeuid:" + uid);
						}
					}catch (Exception e){
						
					}
					//开始计时
					startCounter();
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "ForgetPwdPhoneCode");
					CCAnalyse.onEvent("CMDGVC_S", map, false);

				}
			}
		});
	}

	@Override
	protected void setParam(Bundle params) {
		super.setParam(params);
		// Bundle.getString returns null when the key is absent, so IMAGE_PATH can become null
		// here.
		IMAGE_PATH = params.getString("IMAGE_PATH");
	}
}
