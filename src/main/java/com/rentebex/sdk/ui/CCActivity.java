/*
 * Runs every SDK page inside one Activity class. Static to() and back() finish the current
 * instance and start a fresh CCActivity from the game activity, carrying the page name and the
 * previous page name in the intent. onCreate then maps that name to a page singleton, sizes the
 * window from dimension resources and shows the page view. The static fields sCurrent and mPage
 * hold the live instance and page, so static helpers can reach them. The class also runs the
 * cached second login (setIsCacheLogin, then initLogin, loginCache and LoginSave), third-party
 * login with a retry dialog, timed error display, and a payment-result query when the activity
 * resumes.
 */
package com.rentebex.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.Interface.CKUnionSDK;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.tencent.tauth.Tencent;
import com.rentebex.sdk.CCCacheUser;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.pay.channel.CCUnionCallBack;
import com.rentebex.sdk.pay.channel.CCWXCallback;
import com.rentebex.sdk.pay.channel.CCWeChat;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.ui.page.CCPageCoco;
import com.rentebex.sdk.pay.ui.page.CCPageInputNumPw;
import com.rentebex.sdk.pay.ui.page.CCPagePayFailed;
import com.rentebex.sdk.pay.ui.page.CCPagePriority;
import com.rentebex.sdk.pay.ui.page.CCPageSelectDeno;
import com.rentebex.sdk.pay.ui.page.CCPageSelectGameCard;
import com.rentebex.sdk.pay.ui.page.CCPageSelectPayment;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.ui.page.CCPageCHUAgreement;
import com.rentebex.sdk.ui.page.CCPageCMCCAgreement;
import com.rentebex.sdk.ui.page.CCPageCTAgreement;
import com.rentebex.sdk.ui.page.CCPageCert;
import com.rentebex.sdk.ui.page.CCPageContactCustomer;
import com.rentebex.sdk.ui.page.CCPageForgetPwdNext;
import com.rentebex.sdk.ui.page.CCPageForgetPwdPhone;
import com.rentebex.sdk.ui.page.CCPageFrozen;
import com.rentebex.sdk.ui.page.CCPageGuestLogin;
import com.rentebex.sdk.ui.page.CCPagePhoneBind;
import com.rentebex.sdk.ui.page.CCPageRegistAgreement;
import com.rentebex.sdk.ui.page.CCPageRegistAgreementPrivacy;
import com.rentebex.sdk.ui.page.CCPageRegistCaptcha;
import com.rentebex.sdk.ui.page.CCPageRegistSuccess;
import com.rentebex.sdk.ui.page.CCPageRegistUser;
import com.rentebex.sdk.ui.page.CCPageResetPwd;
import com.rentebex.sdk.ui.page.CCPageSetNewPassword;
import com.rentebex.sdk.ui.page.CCPageUserLogin;
import com.rentebex.sdk.ui.page.CCPageUserLoginAkey;
import com.rentebex.sdk.ui.page.CCPageUserSelect;
import com.rentebex.sdk.ui.page.CCPageVerifyPhone;
import com.rentebex.sdk.ui.widget.CCDialog;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCGetAuthUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * At most one instance is meant to be live: onCreate stores it in sCurrent, and finish clears it,
 * so other code reaches the current page window through getCurrent().
 */
public class CCActivity extends Activity {

	/**
	 * 移动SDK认证相关
	 */
	public static GenAuthnHelper mGenAuthnHelper;
	public static String mAccessToken = "";
	public static String operatorType = "";
	/**
	 * Set when the user cancels the cached-login loading dialog. The LoginSid callback checks it,
	 * clears it and drops the reply, so a late server answer cannot log in a user who already
	 * chose another way.
	 */
	public static boolean mIsSwitchClicked = false;
	/**
	 * Read and reset by initLogin, so each setIsCacheLogin(true) call triggers at most one cached
	 * login attempt.
	 */
	public static boolean mIsCacheLogin = false;// 是否开启缓存登录
	public static GenTokenListener mListener;
	public Context mContext = this;
	/**
	 * Filled from the data object of a successful cached-login reply. The JSONException path
	 * resets cert, adult, day and is_bind_phone to zero but leaves ph and un as they were.
	 */
	static int is_bind_phone = 0;
	static String ph = "";
	static String un = "";
	static String cert = "";
	static String adult = "";
	static String day = "";
	/**
	 * Empty means no query answer has arrived yet; the 12-second timer in onResume uses this to
	 * decide that the query timed out.
	 */
	String mWXResult = "";
	// SDK 常量
	public static String aestag = "REPLACE_WITH_AES_KEY";

	public static final int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE = 1111;
	// 获取授权码请求码
	public static final int CMCC_SDK_REQUEST_MOBILE_AUTH_CODE = 2222;

	/**
	 * Pixel size of the centered page window. onCreate resets it to the default dimensions each
	 * time and then overrides it for some pages.
	 */
	private static int height;
	private static int width;
	/**
	 * Name shown in the cached-login loading text: the username, or the masked phone number.
	 */
	private static String showName;

	/**
	 * Page chosen by the latest onCreate. It is static so to(), back() and showErrorInfo reach it,
	 * and a name that matches no branch, such as cc_page_regist_akey, leaves the previous page in
	 * place.
	 */
	private static CCPage mPage;

	private static CCActivity sCurrent = null;
	/**
	 * Set through setWX_WAP before an external payment flow leaves the app. onResume consumes and
	 * clears it, so the result query runs once per return.
	 */
	private static boolean isWX_Wap = false;

	/**
	 * Records the current page's name and process type as the origin, finishes the current
	 * instance, and starts a new one from the game activity. Example: from a page with process
	 * type 2, to("cc_page_cert", null) sends name=cc_page_cert, name_from=<current page name> and
	 * process_type=2. A bundle that already carries a non-zero process_type keeps its own value.
	 */
	public static void to(String pPage, Bundle bundle) {
		CCActivity pre = sCurrent;
		String pre_page = "no_from";
		int process_type = 0;
		// Both are checked because mPage outlives the activity: after a finish, sCurrent is null
		// while mPage still holds the old page.
		if (pre != null && mPage != null) {
			pre_page = mPage.getName();
			process_type = mPage.getProcessType();
		}
		// The old page finishes first; finish() calls mPage.onFinish() on the old page before
		// onCreate of the new activity replaces mPage.
		if (pre != null)
			pre.finish();

		Context context = CCSystem.getInstance().getGameActivity();
		Intent newPageIntent = new Intent();
		if (bundle == null)
			bundle = new Bundle();
		bundle.putString("name", pPage);
		bundle.putString("name_from", pre_page);
		// getInt returns 0 when the key is absent, so a missing value and an explicit 0 both
		// inherit the previous page's process type.
		int type = bundle.getInt("process_type");
		if (type == 0) {
			bundle.putInt("process_type", process_type);
		}
		newPageIntent.putExtras(bundle);

		// Without a game activity no new page is started, although the previous one has already
		// been finished above.
		if (context != null) {
			newPageIntent.setClass(context, CCActivity.class);
			context.startActivity(newPageIntent);
		}
	}

	/**
	 * Opens the named page with the anim_no transition on both sides. The intent carries no
	 * name_from, so onCreate skips setParam and the page singleton keeps its earlier parameters.
	 * sCurrent must be non-null here.
	 */
	public static void back(String page_name) {
		Context context = CCSystem.getInstance().getGameActivity();
		Intent newPageIntent = new Intent();
		newPageIntent.putExtra("name", page_name);
		newPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newPageIntent.setClass(context, CCActivity.class);
		context.startActivity(newPageIntent);
		sCurrent.overridePendingTransition(context.getResources().getIdentifier("anim_no", "anim", context.getPackageName()), context.getResources().getIdentifier("anim_no", "anim", context.getPackageName()));
		sCurrent.finish();
	}

	/**
	 * Returns to the page that opened the current one (mPage.getFromName()) using the back-in and
	 * back-out animations. Shield-click on the priority page is lifted first so that page accepts
	 * taps again.
	 */
	public static void back() {
		CCPagePriority.setShieldClick(false);

		String page_name = mPage.getFromName();

		Context context = CCSystem.getInstance().getGameActivity();
		Intent newPageIntent = new Intent();
		newPageIntent.putExtra("name", page_name);
		newPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newPageIntent.setClass(context, CCActivity.class);
		context.startActivity(newPageIntent);
		sCurrent.overridePendingTransition(context.getResources().getIdentifier("cc_page_back_in", "anim", context.getPackageName()), context.getResources().getIdentifier("cc_page_back_out", "anim", context.getPackageName()));
		sCurrent.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any loading dialog still showing is closed whenever a page activity is destroyed.
		CCDialogUtil.loadingDismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sCurrent = this;
		// onCreate clears this flag, so setWX_WAP must be called after the hosting page's onCreate
		// for the query on resume to run.
		isWX_Wap = false;

		// Default window size; a few branches below replace it for their page.
		height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_height", "dimen", getPackageName()));
		width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));
		CCSystem.getInstance().setGameContext(this);

		// The name extra must be present: a null name would fail at the equals calls below.
		String pPage = getIntent().getStringExtra("name");
		String from_page = getIntent().getStringExtra("name_from");

		Bundle b = getIntent().getExtras();

		// "empty" shows no page; it only sends message 0 to the dialog handler and returns without
		// setting a content view.
		if (pPage.equals("empty")) {
			CCDialogUtil.handler.sendEmptyMessage(0);
			return;
		}

		// Each name selects a page singleton. verify_phone and frozen use the tips height,
		// selectpayment uses the 290 height, and agreement and cert re-read the defaults.
		// cc_page_regist_failure reuses the captcha page, cc_page_verify_reset reuses the
		// verify-phone page at the default size, and cc_page_user_select is matched ignoring case.
		if (pPage.equals("cc_page_user_login_akey")) {
			mPage = CCPageUserLoginAkey.getInstance();
		} else if (pPage.equals("cc_page_guest_login")) {
			mPage = CCPageGuestLogin.getInstance();
		} else if (pPage.equals("cc_page_phone_bind")) {
			mPage = CCPagePhoneBind.getInstance();
		} else if (pPage.equals("cc_page_regist_captcha")) {
			mPage = CCPageRegistCaptcha.getInstance();
		} else if (pPage.equals("cc_page_regist_user")) {
			mPage = CCPageRegistUser.getInstance();
		} else if (pPage.equals("cc_page_verify_phone")) {
			mPage = CCPageVerifyPhone.getInstance();

			height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_tips_height", "dimen", getPackageName()));
			width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));
		} else if (pPage.equals("cc_page_frozen")) {
			mPage = CCPageFrozen.getInstance();

			height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_tips_height", "dimen", getPackageName()));
			width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));
		} else if (pPage.equals("cc_page_regist_success")) {
			mPage = CCPageRegistSuccess.getInstance();
		} else if (pPage.equals("cc_page_set_new_password")) {
			mPage = CCPageSetNewPassword.getInstance();
		} else if (pPage.equals("cc_page_registration_agreement")) {
			mPage = CCPageRegistAgreement.getInstance();

			height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_height", "dimen", getPackageName()));
			width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));
		} else if (pPage.equals("cc_page_registration_agreement_privacy")) {
			mPage = CCPageRegistAgreementPrivacy.getInstance();

			height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_height", "dimen", getPackageName()));
			width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));
		} else if (pPage.equals("cc_page_forgetpwd_phone")) {
			mPage = CCPageForgetPwdPhone.getInstance();
		} else if (pPage.equals("cc_page_forgetpwd_next")) {
			mPage = CCPageForgetPwdNext.getInstance();
		} else if (pPage.equals("cc_page_agreement_chu")) {
			mPage = CCPageCHUAgreement.getInstance();
		} else if (pPage.equals("cc_page_agreement_cmcc")) {
			mPage = CCPageCMCCAgreement.getInstance();
		} else if (pPage.equals("cc_page_agreement_ct")) {
			mPage = CCPageCTAgreement.getInstance();
		} else if (pPage.equals("cc_page_contact_customer")) {
			mPage = CCPageContactCustomer.getInstance();
		} else if (pPage.equals("cc_page_user_login")) {
			mPage = CCPageUserLogin.getInstance();
		} else if (pPage.equals("cc_page_regist_akey")) {
			// 该页面不再切换，保留当前页面
		} else if (pPage.equals("cc_page_regist_failure")) {
			mPage = CCPageRegistCaptcha.getInstance();
		} else if (pPage.equals("cc_page_reset_pwd")) {
			mPage = CCPageResetPwd.getInstance();
		} else if (pPage.equals("cc_pay_page_selectpayment")) {
			mPage = CCPageSelectPayment.getInstance();

			height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_height_290", "dimen", getPackageName()));
			width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));
		} else if (pPage.equals("cc_pay_page_coco")) {
			mPage = CCPageCoco.getInstance();
		} else if (pPage.equals("cc_pay_page_deno")) {
			mPage = CCPageSelectDeno.getInstance();
		} else if (pPage.equals("cc_pay_page_game_card")) {
			mPage = CCPageSelectGameCard.getInstance();
		} else if (pPage.equals("cc_pay_page_payfailed")) {
			mPage = CCPagePayFailed.getInstance();
		} else if (pPage.equals("cc_pay_page_payinput_num_pw")) {
			mPage = CCPageInputNumPw.getInstance();
		} else if (pPage.equals("cc_pay_page_priority")) {
			mPage = CCPagePriority.getInstance();
		} else if (pPage.equals("cc_page_verify_reset")) {
			mPage = CCPageVerifyPhone.getInstance();
		} else if ("cc_page_user_select".equalsIgnoreCase(pPage)) {
			mPage = CCPageUserSelect.getInstance();
		} else if (pPage.equals("cc_page_cert")) {
			mPage = CCPageCert.getInstance();

			height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_height", "dimen", getPackageName()));
			width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));
		}

		// mPage stays null only if no name has matched in this process yet; the activity then
		// stays open with no content.
		if (mPage == null)
			return;

		// Only to() sets name_from, so only forward navigation hands the bundle to the page;
		// back() navigation keeps the page's earlier parameters.
		if (from_page != null) {
			mPage.setParam(b);
		}
		// init must run before getView so the view reflects the new parameters.
		mPage.init();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		setContentView(mPage.getView(), params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press is swallowed whenever a page is shown, so pages are left only
		// through their own controls. Repeated key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mPage != null) {
			// 页面显示时屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MSG_ONPAUSE on pause and MSG_ONRESUME on resume let the page's timer handler tell the two apart.
		if (mPage != null && mPage.getAutoHideErrorTimer() != null) {
			mPage.getAutoHideErrorTimer().sendEmptyMessage(CCPage.MSG_ONPAUSE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MSG_ONPAUSE in onPause so the page's timer handler can resume its error
		// display.
		if (mPage != null && mPage.getAutoHideErrorTimer() != null) {
			mPage.getAutoHideErrorTimer().sendEmptyMessage(CCPage.MSG_ONRESUME);
		}
		// After returning from an external payment, the code queries the result and starts a
		// 12-second one-shot timer. Code "00" reports success with "0". Code "05" only stops the
		// query timer and closes the loading dialog. Any other code reports failure with errStr.
		if (isWX_Wap) {
			mWXResult = "";
			CCWeChat.queryResult(new CCWXCallback() {
				public void onWXCallback(String code, String errStr) {
					mWXResult = code;

					// This cancels the query timer in CCWeChat, not the local countdown below.
					// That countdown still fires, but with mWXResult set it only closes the
					// loading dialog.
					CCWeChat.timer.cancel();
					if ("00".equals(code)) {
						CCPayResult.payCallbackSucc("0");
					} else if ("05".equals(code)) {
					} else {
						CCPayManager.getInstance().goPayFail(errStr);
					}

					CCDialogUtil.loadingDismiss();
				}
			});
			// Interval equals duration, so only onFinish matters; it runs 12000 ms after start.
			CountDownTimer mCountDown = new CountDownTimer(12000, 12000) {
				public void onTick(long n) {
				}

				public void onFinish() {
					// 查单超时
					CCDialogUtil.loadingDismiss();
					// An empty result after 12 seconds means no answer arrived, so the payment is
					// reported as failed.
					if (TextUtils.isEmpty(mWXResult))
						CCPayManager.getInstance().goPayFail("网络或参数错误");
				}
			};
			mCountDown.start();
		}
		// The flag is cleared on every resume, so a later resume without a new setWX_WAP does not
		// query again.
		isWX_Wap = false;
	}

	@Override
	public void finish() {
		// The page's onFinish runs before the activity finishes, and sCurrent is cleared last, so
		// getCurrent() returns null until the next onCreate.
		if (mPage != null)
			mPage.onFinish();
		super.finish();
		sCurrent = null;
	}

	/**
	 * 调用反射获取数据
	 */
	public Object invokeStaticMethod(String className, String methodName) throws Exception {
		// Calls a public no-argument static method found by name and returns its result. Lookup or
		// invocation failures propagate as exceptions to the caller.
		Class<?> ownerClass = Class.forName(className);
		Method method = ownerClass.getMethod(methodName);
		return method.invoke(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 11101 goes to Tencent with the captcha page's login listener; every other
		// code, 1001 included, reaches CCUnionCallBack.
		if (requestCode == 1001) {
			CCUnionCallBack.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, CCPageRegistCaptcha.loginListener);
		} else {
			CCUnionCallBack.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Logs the start of the second login, then hands over to initLogin, which does nothing when
	 * the flag is false.
	 */
	public static void setIsCacheLogin(boolean pIsCacheLogin) {
		mIsCacheLogin = pIsCacheLogin;
		// 添加数据打点：开始二次登录
		Bundle params = new Bundle();
		params.putString("EventType", "SDK_CACHE_LOGIN_VIEW");
		params.putString("Extension", "开始二次登录");
		CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(params);
		initLogin();
	}

	/**
	 * 初始化登录
	 */
	public static void initLogin() {
		// 判断是否需要二次登录
		if (mIsCacheLogin) {
			// 获取缓存的中最新的用户
			CCCacheUser mCacheUser = CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).readLatestCacheUser();
			// With no cached user nothing is shown, but the flag is still reset below.
			if (mCacheUser != null) {
				loginCache(mCacheUser);
			}
			mIsCacheLogin = false;// 设置为一次登录
		}
	}

	/**
	 * 手机号码中间四位用**代替
	 */
	public static String phoneMask(String mobile) {
		// Replaces characters 3 to 6 with four asterisks: "13812345678" becomes "138****5678".
		// StringBuilder.replace clamps the end to the length, so "12345" becomes "123****".
		// Shorter than 3 characters is returned as is, and null or empty gives "".
		String mPhoneStar = "";
		if (!TextUtils.isEmpty(mobile)) {
			StringBuilder builder = new StringBuilder(mobile);
			mPhoneStar = builder.length() < 3 ? mobile : builder.replace(3, 7, "****").toString();
		}
		return mPhoneStar;
	}

	/**
	 * 判断user是否是数字
	 */
	public static boolean isNumeric(String str) {
		// The star quantifier also matches the empty string, so "" counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 缓存登录
	 */
	public static void loginCache(final CCCacheUser cachedUser) {
		// Shows a loading dialog with the user's name while LoginSid runs in parallel. The
		// dialog's cancel callback sets mIsSwitchClicked and sends the user to the captcha page,
		// or to CCGetAuth when CCSystem.phone_params_type is true.
		CCAnalyse.onEvent("CLDIS", null, false);
		CCLog.e("cachedUser uid = " + cachedUser.getUid());
		// Prefers the username and falls back to the phone; an all-digit name is masked before
		// display.
		showName = TextUtils.isEmpty(cachedUser.getUn()) ? cachedUser.getPh() : cachedUser.getUn();
		if (isNumeric(showName)) {
			showName = phoneMask(showName);
		}
		CCDialogUtil.loading(CCDialog.Builder.STEP_LOADING, CCUtil.getResString(CCSystem.getInstance().getGameActivity(), "cc_loading_2") + showName, CCUtil.getResString(CCSystem.getInstance().getGameActivity(), "cc_loading_3"), CCUtil.getResString(CCSystem.getInstance().getGameActivity(), "cc_loading_5"), new CCDialogUtil.CCDialogCallback() {

			@Override
			public void onCallback() {
				CCAnalyse.onEvent("CLBASA", null, false);
				// 点击取消
				CCDialogUtil.loadingDismiss();
				mIsSwitchClicked = true;
				Bundle params = new Bundle();
				params.putString("EventType", "SDK_CACHE_LOGIN_VIEW_CLOSE");
				params.putString("Extension", "取消二次登录");
				CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(params);
				if (!CCSystem.phone_params_type) {
					Bundle bundle = new Bundle();
					bundle.putString("IMAGE_PATH", CCSystem.IMAGE_PATH);
					CCActivity.to("cc_page_regist_captcha", bundle);
				} else {
					CCGetAuthUtils.getInstance().CCGetAuth(CCSystem.IMAGE_PATH);
				}
			}
		});

		CCLoginModel.LoginSid(cachedUser.getSid(), cachedUser.getUid(), cachedUser.getCoco(), CCSystem.getInstance().getAppId(), new CCISDKHttpCallBackHandler() {

			@Override
			public void onCallBack(String result) {
				// A cancelled dialog consumes the flag here and ignores this reply.
				if (mIsSwitchClicked) {
					mIsSwitchClicked = false;
					return;
				}
				CCDialogUtil.loadingDismiss();

				CCLog.e("LoginSid ... result = " + result);
				// A missing error field counts as 2. 0 is success; 1 keeps the cached user; any
				// other value deletes it.
				int error = CCUtil.parseModelReturn(result).optInt("error", 2);
				if (error == 0) {
					Bundle params = new Bundle();
					params.putString("EventType", "SDK_CACHE_LOGIN_VIEW_LOGIN_SUCCESS");
					params.putString("Extension", "二次登录成功");
					CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(params);
					// 判断用户是否注销
					try {
						// getString and getInt throw when a key is missing, which sends any
						// incomplete data object to the fallback in the catch block.
						JSONObject mJson = CCUtil.parseModelReturn(result).getJSONObject("data");
						cert = mJson.getString("iscert");
						adult = mJson.getString("isadult");
						day = mJson.getString("day");
						un = mJson.getString("un");
						ph = mJson.getString("ph");
						is_bind_phone = mJson.getInt("is_bind_phone");
						// The cached user gets the fresh cert, adult and day values before CCUser
						// is built. The other CCUser fields come from the cache, not from the un
						// and ph in the reply.
						cachedUser.setCert(cert);
						cachedUser.setAdult(adult);
						cachedUser.setDay(day);
						CCUser user = new CCUser();
						user.set(cachedUser.getUid(), cachedUser.getUn(), cachedUser.getPh(), cachedUser.getCoco(), cachedUser.getSid(), cachedUser.getTkn(), cachedUser.getCert(), cachedUser.getAdult(), cachedUser.getDay(), cachedUser.getGt(), cachedUser.getPaw());
						CCSystem.getInstance().setLoginedUser(user);

						// A null or absent canceling_time, or an empty one, continues the login. A
						// non-empty value opens the frozen page with dtl, uid, the bind flag and
						// the raw result.
						if (!mJson.isNull("canceling_time")) {
							if (TextUtils.isEmpty(mJson.getString("canceling_time"))) {
								LoginSave(cachedUser, result, is_bind_phone);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("dtl", mJson.getString("dtl"));
								bundle.putString("uid", mJson.getString("uid"));
								bundle.putInt("is_bind_phone", is_bind_phone);
								bundle.putString("result", result);
								CCActivity.to("cc_page_frozen", bundle);
							}
						} else {
							// 保存最新的缓存用户信息
							LoginSave(cachedUser, result, is_bind_phone);
						}

					} catch (JSONException e) {
						cert = "0";
						adult = "0";
						day = "0";
						is_bind_phone = 0;
						Toast.makeText(CCSystem.getInstance().getGameActivity(), "登录失败,请使用其他方式登录", Toast.LENGTH_LONG).show();
						if (!CCSystem.phone_params_type) {
							Bundle bundle = new Bundle();
							bundle.putString("IMAGE_PATH", CCSystem.IMAGE_PATH);
							CCActivity.to("cc_page_regist_captcha", bundle);
						} else {
							CCGetAuthUtils.getInstance().CCGetAuth(CCSystem.IMAGE_PATH);
						}
					}
				} else {
					// Error 1 leaves the cached user stored, so a later cached login can try
					// again.
					if (error != 1) {
						// 登录失败，删除保存的cachedUser
						CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).deleteCacheUser();
					}

					Bundle params = new Bundle();
					params.putString("EventType", "SDK_CACHE_LOGIN_VIEW_LOGIN_ERROR");
					params.putString("Extension", "二次登录失败");
					CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(params);

					// The server's res text goes only into the failure analytics event.
					String res = CCUtil.parseModelReturn(result).optString("res");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "CacheLogin");
					map.put("res", res);
					CCAnalyse.onEvent("CMDUNL_CacheLogin_F", map, false);

					CCLog.i("error:" + error);
					Toast.makeText(CCSystem.getInstance().getGameActivity(), "登录失败,请使用其他方式登录", Toast.LENGTH_LONG).show();
					if (!CCSystem.phone_params_type) {
						Bundle bundle = new Bundle();
						bundle.putString("IMAGE_PATH", CCSystem.IMAGE_PATH);
						CCActivity.to("cc_page_regist_captcha", bundle);
					} else {
						CCGetAuthUtils.getInstance().CCGetAuth(CCSystem.IMAGE_PATH);
					}
				}

			}

	});
	}

	/**
	 * 保存最新的信息
	 *
	 * @param is_bind_phone 是否绑定数字1:绑定，0没有绑定
	 */
	private static void LoginSave(CCCacheUser cachedUser, String result, int is_bind_phone) {
		// 获得最新的用户
		CCUser user = CCSystem.getInstance().getLoginedUser();
		// The bind decision below reads is_bind_phone again as a string from data rather than
		// using the int parameter.
		JSONObject data = CCUtil.parseModelReturn(result).optJSONObject("data");
		String ltp = data.optString("ltp");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("from", "CacheLogin");
		map.put("ltp", ltp);
		CCAnalyse.onEvent("CMDUNL_CacheLogin_S", map, false);

		// 保存成功登录的用户
		saveCacheUser(cachedUser);
		// "0" opens phone binding only when CCSystem.bind_type is on, and otherwise proceeds to
		// success. "1" proceeds to success. Any other value, including an absent key read as "",
		// always opens phone binding.
		if (data.optString("is_bind_phone").equals("0")) {
			if (CCSystem.bind_type) {
				Bundle params = new Bundle();
				params.putString("EventType", "SDK_CACHE_LOGIN_VIEW_LOGING_BIND");
				params.putString("Extension", "二次登陆绑定手机号");
				CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(params);
				Bundle b = new Bundle();
				b.putString("uid", user.getUid());
				CCActivity.to("cc_page_phone_bind", b);
				return;
			}
		}else if (!data.optString("is_bind_phone").equals("1")) {
			Bundle params = new Bundle();
			params.putString("EventType", "SDK_CACHE_LOGIN_VIEW_LOGING_BIND");
			params.putString("Extension", "二次登陆绑定手机号");
			CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(params);
			Bundle b = new Bundle();
			b.putString("uid", user.getUid());
			CCActivity.to("cc_page_phone_bind", b);
			return;
		}

		// Marks the user as non-guest, masks an all-digit display name, then reports success "0"
		// to the game and shows the welcome dialog.
		user.setGt("0");
		String u = "";
		if (TextUtils.isEmpty(user.getUn())) {
			u = user.getPh();
		} else {
			u = user.getUn();
		}
		if (isNumeric(u)) {
			u = phoneMask(u);
		}

		CCResult.sdkCallBack("0", user);
		CCDialogUtil.success(u);
	}

	// ---------------------三方登录方法-----------------

	public static void loginThree(final Context context, final String account, final String type) {
		// Shows a loading dialog and logs in with a third-party account on the current channel,
		// closing the dialog on any reply. On success it stores the user from the raw result and
		// reports "0" with the unmasked name. On failure it logs analytics and offers a retry
		// through showResult.
		final CCDialog.Builder builder = new CCDialog.Builder(context);
		CCDialog dialog = builder.create(context);
		dialog.show();
		builder.setStep(CCDialog.Builder.STEP_LOADING, "", "", CCUtil.getResString(context, "cc_loading_1"), "");

		CCLoginModel.LoginThirdAccount(account, "", type,  CCChannel.getChannel(), "", new CCISDKHttpCallBackHandler() {

			@Override
			public void onCallBack(String result) {
				builder.close();
				int error = CCUtil.parseModelReturn(result).optInt("error", 2);
				if (error == 0) {
					CCSystem.getInstance().saveLoginedUser(result);
					CCUser user = CCSystem.getInstance().getLoginedUser();
					String uid = user.getUid();
					JSONObject data = CCUtil.parseModelReturn(result).optJSONObject("data");
					String ltp = data.optString("ltp");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "CocoLogin");
					map.put("ltp", ltp);
					CCAnalyse.onEvent("CMDUNL_S", map, false);

					String u = "";
					if (TextUtils.isEmpty(user.getUn())) {
						u = user.getPh();
					} else {
						u = user.getUn();
					}
					CCResult.sdkCallBack("0", user);
					CCDialogUtil.success(u);

				} else {
					String res = CCUtil.parseModelReturn(result).optString("res");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("from", "CocoLogin");
					map.put("res", res);
					CCAnalyse.onEvent("CMDUNL_F", map, false);

					showResult(context, error, account, type);
				}
			}
		});
	}

	/**
	 * Retry calls loginThree again with the same account and type; cancel reports "-1" with a null
	 * user. Code 1 shows the network message, and every other code shows the third-party
	 * verification message.
	 */
	protected static void showResult(final Context context, int code, final String account, final String type) {
		CCLog.i("sdk =====showResult =  " + code);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginThree(context, account, type);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CCResult.sdkCallBack("-1", null);
			}
		});
		builder.setTitle("登陆失败");
		if (code == 1) {
			builder.setMessage("网络状态不好,请稍后重试");
		} else {
			builder.setMessage("第三方验证失败,请稍后重试");
		}
		builder.create().show();
	}

	/**
	 * 保存缓存用户
	 */
	private static void saveCacheUser(CCCacheUser cacheUser) {
		// A null JSON form is skipped, so nothing is written to the cache.
		JSONObject mJson = cacheUser.toJson();
		if (mJson != null) {
			// 保存成功登录的缓存用户
			CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).saveCacheUserOne(mJson);
		}
	}

	/**
	 * Hides both error views and shows the description on one of them, chosen by code:
	 * input-validation codes use mErrorInfoText and the rest use mErrorInfoPage. The chosen view
	 * must exist on the current page. It is hidden again 5000 ms later when the page is in the
	 * foreground.
	 */
	protected static void showErrorInfo(int errorCode) {
		CCLog.d("showErrorInfo, error code: " + errorCode);
		if (mPage.mErrorInfoText != null) {
			mPage.mErrorInfoText.setVisibility(View.INVISIBLE);
		}
		if (mPage.mErrorInfoPage != null) {
			mPage.mErrorInfoPage.setVisibility(View.INVISIBLE);
		}

		String description = CCResultUtil.getErrorDescription(errorCode);
		TextView errorView = null;
		if (description == null) {
			// An unknown code, for example one with no description, is replaced by UNKNOWN_ERROR,
			// and the switch then routes that code instead.
			errorCode = CCResultUtil.UNKNOWN_ERROR;
			description = CCResultUtil.getErrorDescription(CCResultUtil.UNKNOWN_ERROR);
		}
		switch (errorCode) {
		case CCResultUtil.CAPTCHA_INVALID:
		case CCResultUtil.PHONE_INVALID:
		case CCResultUtil.UN_PWD_EMPTY:
		case CCResultUtil.USERNAME_LENGTH_ERROR:
		case CCResultUtil.USERNAME_INVALID:
		case CCResultUtil.UN_PWD_ERROR_LOCAL:
		case CCResultUtil.PASSWORD_LENGTH_ERROR:
		case CCResultUtil.PASSWORD_INVALID:
		case CCResultUtil.CARDNUM_EMPTY:
		case CCResultUtil.PASSWORD_EMPTY:
			errorView = mPage.mErrorInfoText;
			break;
		default:
			errorView = mPage.mErrorInfoPage;
			break;
		}
		errorView.setText(description);
		errorView.setVisibility(View.VISIBLE);
		final TextView pErrorView = errorView;
		mPage.autoHideError = new Runnable() {

			@Override
			public void run() {
				CCLog.d("autoHideError");
				pErrorView.setVisibility(View.INVISIBLE);
			}
		};
		CCLog.d("MSG  run mInBackGround :" + mPage.mInBackGround);
		// mNeedReShowError is set in both branches; only a foreground page posts the delayed hide
		// now.
		if (!mPage.mInBackGround) {
			mPage.mNeedReShowError = true;
			mPage.mAutoHideErrorTimer.postDelayed(mPage.autoHideError, 5000);
		} else {
			mPage.mNeedReShowError = true;
		}
	}

	public void showToast(String pMsg) {
		TextView msgView = new TextView(this);
		msgView.setText(pMsg);
		msgView.setTextColor(Color.parseColor("#FFFFFF"));
		msgView.setBackgroundColor(Color.parseColor("#e0000000"));
		// setTextSize takes scaled-pixel units, so the pixel value of cc_margin_10 is applied as
		// sp; the same dimension also sets the padding.
		float textSize = getResources().getDimensionPixelSize(mContext.getResources().getIdentifier("cc_margin_10", "dimen", mContext.getPackageName()));
		msgView.setTextSize(textSize);
		float padding = getResources().getDimensionPixelSize(mContext.getResources().getIdentifier("cc_margin_10", "dimen", mContext.getPackageName()));
		msgView.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
		msgView.setGravity(Gravity.CENTER_HORIZONTAL);

		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(msgView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Returns null between a finish and the next onCreate.
	 */
	public static CCActivity getCurrent() {
		return sCurrent;
	}

	/**
	 * Must be called after the page's onCreate, which clears the flag; the next onResume consumes
	 * it.
	 */
	public static void setWX_WAP(boolean is_wap) {
		isWX_Wap = is_wap;
	}
}
