/*
 * Drives a phone-number one-click login page built on GenAuthnHelper and turns its token into an
 * SDK login. CCGetAuth styles the auth page and calls getPhoneInfo. The shared listener mListener
 * gets that result under request code 1111, restyles the page as a window, starts loginAuth under
 * code 2222 and wires the wx, qq and switch-login views. A token result under 2222 goes to
 * LoginOneClick, which posts it to the server and ends in onLoginSuccess or a frozen-account page.
 * Static fields carry the helper, theme builder, operator type and agreement state between these
 * callbacks, so loginThreea depends on CCGetAuth having set mGenAuthnHelper first.
 */
package com.rentebex.sdk.util;

import com.rentebex.sdk.analyse.CCLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.Interface.CKUnionSDK;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.ui.widget.CCQQActivity;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CCGetAuthUtils {
    /**
     * Both request codes go to the same mListener, and onGetTokenComplete branches on them: 1111
     * is the getPhoneInfo result, 2222 the loginAuth result.
     */
    private static final int CMCC_SDK_REQUEST_MOBILE_AUTH_CODE = 2222;
    private static final int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE = 1111;
    /**
     * Assigned only in CCGetAuth. loginThreea calls quitAuthActivity on it, so that call needs a
     * prior CCGetAuth run.
     */
    public static GenAuthnHelper mGenAuthnHelper;
    /**
     * Built once in CCGetAuth and changed again in the 1111 callback. The custom views are later
     * looked up through its built config's content view.
     */
    public static GenAuthThemeConfig.Builder themeConfigBuilder;
    /**
     * Set from the getPhoneInfo result on success. It is spliced into the agreement toasts and the
     * provider label, and stays null until that result arrives.
     */
    public static String operatorType;
    /**
     * Loading dialog opened when the login button is pressed. It is dismissed and nulled by the
     * key listener, by a failed 2222 result, or when the PhoneLogin server call returns.
     */
    Dialog alertDialog;
    /**
     * One listener instance serves both the phone-info and the login-auth requests; it is passed
     * again to loginAuth from inside its own callback.
     */
    public static GenTokenListener mListener;
    /**
     * Mirrors the auth page's agreement checkbox through the checked-change listener. The wx and
     * qq buttons read it themselves, and it is reset to false whenever the page is set up, left or
     * used to log in.
     */
    private static boolean agreementChecked;
    private static CCGetAuthUtils mInstance;

    /**
     * Lazily creates the single instance on the first call. Later calls return that same object,
     * so alertDialog is shared by every flow started through it.
     */
    public static CCGetAuthUtils getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new CCGetAuthUtils();
        }
        return mInstance;
    }

    /**
     * IMAGE_PATH selects the header image on the auth page. It is also passed in the Bundle to the
     * captcha registration page whenever the flow falls back to it.
     */
    public void CCGetAuth( String IMAGE_PATH) {
        Activity mContext = CCSystem.getInstance().getGameActivity();
        CCLog.i("CCGetAuth:" + CCSystem.app_id_phone);
        final Bundle mBundlege = new Bundle();
        mBundlege.putString("EventType", "SDK_AUTH_PHONE_VIEW");
        mBundlege.putString("Extension", "当前在一键登录界面");
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundlege);
        // This loading indicator stays up until the getPhoneInfo result arrives; the 1111 branch
        // dismisses it first, whatever the outcome.
        CCDialogOneUtils.loading(CCUtil.getResString(mContext,"cc_loading_1"));
        mGenAuthnHelper = GenAuthnHelper.getInstance(mContext.getApplicationContext());
        mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject resultJson) {
                // Only this result code is logged; every other page-in result is ignored.
                if (resultCode.equals("200087")) {
                    CCLog.i("page in---------------");
                }
            }
        });
        // Layouts are resolved by name at runtime through getIdentifier, which returns 0 when no
        // resource has that name.
        int backStyleId = mContext.getResources().getIdentifier("empty_layout", "layout", mContext.getPackageName());
        int titleId = mContext.getResources().getIdentifier("title_layout", "layout", mContext.getPackageName());
        LayoutInflater inflaterTitle = LayoutInflater.from(mContext);
        themeConfigBuilder = new GenAuthThemeConfig.Builder();
        // The status bar and nav bar both use #E84242, which matches the link color in
        // setPrivacyText.
        themeConfigBuilder.setStatusBar(Color.parseColor("#E84242"), false);
        themeConfigBuilder.setAuthContentView(inflaterTitle.inflate(backStyleId, null));
        themeConfigBuilder.setClauseLayoutResID(titleId, "btn_back");
        themeConfigBuilder.setNavColor(Color.parseColor("#E84242"));
        themeConfigBuilder.setNumberSize(17, false);
        themeConfigBuilder.setNumberColor(Color.parseColor("#FEFEFE"));
        themeConfigBuilder.setNumberOffsetX(90);
        themeConfigBuilder.setLogBtnTextColor(Color.WHITE);
        themeConfigBuilder.setLogBtnImgPath("umcsdk_login_btn_bg");
        themeConfigBuilder.setLogBtnText("注册/登录", Color.WHITE, 14,false);
        // The dimension is read in pixels and converted to dp by px2dip before it reaches
        // setLogBtnMargin, so both margins are in dp.
        int margin = mContext.getResources().getDimensionPixelSize(mContext.getResources().getIdentifier("cc_margin_19", "dimen", mContext.getPackageName()));
        // The button width is the shorter screen side in dp minus 120. For example, 1080 px at
        // density 2.75 gives 392 dp, so the button is 272 by 40.
        themeConfigBuilder.setLogBtn(getScreenWidth(mContext, true) - 120, 40);
        themeConfigBuilder.setLogBtnMargin(px2dip(mContext, margin), px2dip(mContext,margin));
        themeConfigBuilder.setCheckTipText("");
        // Backing out of the auth page closes the current CCActivity, if any, and reports result
        // "-1" with no user to the SDK caller.
        themeConfigBuilder.setGenBackPressedListener(new GenBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (CCActivity.getCurrent() != null) {
                    CCActivity.getCurrent().finish();
                }
                CCResult.sdkCallBack("-1", null);
            }
        });
        themeConfigBuilder.setLogBtnClickListener(new GenLoginClickListener() {
            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {
                // The dialog is built on the context the auth library passes in, not on the game
                // activity. It is shown before the server call starts.
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                // Every key release dismisses the dialog and clears the field. Only the back key
                // is reported as consumed, so other keys also go on to default handling.
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean flag = false;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                            alertDialog = null;
                        }
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                flag = true;
                                break;
                        }
                        return flag;
                    }
                });
                alertDialog.show();
                // Once the dialog is shown, its content is replaced by the loading_alert layout,
                // which is also looked up by name.
                alertDialog.setContentView(LayoutInflater.from(context).inflate(context.getResources()
                        .getIdentifier("loading_alert", "layout", context.getPackageName()), null));
            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {

            }
        });
        // Runs when login is pressed with the library's own checkbox unchecked. The toast names
        // operatorType, which the 1111 branch has set by then.
        themeConfigBuilder.setGenCheckBoxListener(new GenCheckBoxListener() {
            @Override
            public void onLoginClick(Context context, JSONObject jsonObject) {
                Toast.makeText(context,"请阅读并同意中国" + operatorType+"服务条款" +",用户协议,隐私政策",Toast.LENGTH_LONG).show();
            }
        });
        themeConfigBuilder.setGenCheckedChangeListener(new GenCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                CCLog.i("是否勾选协议" + isChecked);
                agreementChecked = isChecked;
            }
        });
        themeConfigBuilder.setCheckedImgPath("cc_img_checkbox_on");
        themeConfigBuilder.setUncheckedImgPath("cc_img_checkbox_off");
        themeConfigBuilder.setCheckBoxImgPath("cc_img_checkbox_on", "cc_img_checkbox_off", 12, 12);
        // The agreement box starts unchecked, and agreementChecked with it.
        themeConfigBuilder.setPrivacyState(false);
        agreementChecked = false;
        // Both agreement links carry the current app id and channel id as query parameters, so
        // they are built fresh on each CCGetAuth call.
        themeConfigBuilder.setPrivacyAlignment("我已详细阅读并同意$$运营商条款$$用户协议隐私政策并使用本机号码校验", "用户协议",
                "http://sdk-portal.example/agreement_u?aid=" + CCSystem.getInstance().getAppId() + "&cid=" + CCSystem.getInstance().getChannelId() + "&pl=2&uc=4&source=sdk", "隐私政策",
                "http://sdk-portal.example/privacy?aid=" + CCSystem.getInstance().getAppId() + "&cid=" + CCSystem.getInstance().getChannelId() + "&pl=2&uc=4&source=sdk", null, null, null, null);
        themeConfigBuilder.setPrivacyText(9, Color.parseColor("#929292"), Color.parseColor("#E84242"), false, true);
        themeConfigBuilder.setPrivacyMargin(20, 20);
        themeConfigBuilder.setPrivacyOffsetY(185);
        themeConfigBuilder.setCheckBoxLocation(0);
        themeConfigBuilder.setAppLanguageType(0);
        themeConfigBuilder.setBackButton(true);
        themeConfigBuilder.setWebDomStorage(true);
        themeConfigBuilder.setPrivacyBookSymbol(true);
        // The first config is applied before getPhoneInfo. The 1111 success branch applies it
        // again after adding window mode.
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
        // Branches on requestCode: 1111 decides whether the login page can open at all, and 2222
        // carries the login token or the failure.
        mListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, JSONObject obj) {
                if (requestCode == CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE) {
                    CCDialogOneUtils.loadingDismiss();
                    if (obj != null) {
                        CCLog.i("mAccessToken---------------:" + requestCode + "...." + obj.toString());
                        // Only resultCode 103000 counts as success. Any other code, or a null
                        // result in the else below, sends the user to the captcha registration
                        // page.
                        if (obj.optString("resultCode").equals("103000")) {
                            final Bundle mBundleCCGetAuth = new Bundle();
                            mBundleCCGetAuth.putString("EventType", "SDK_AUTH_PHONE_VIEW_SDK_LOGIN_SUCCESS");
                            mBundleCCGetAuth.putString("Extension", "一键登录sdk成功");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleCCGetAuth);
                            operatorType = obj.optString("operatorType");
                            // These four dimensions are read in pixels. px2dip converts each to dp
                            // before it goes into the window-mode config.
                            int mHeight = mContext.getResources().getDimensionPixelSize(mContext.getResources().getIdentifier("cc_window_height", "dimen", mContext.getPackageName()));
                            int mWidth = mContext.getResources().getDimensionPixelSize(mContext.getResources().getIdentifier("cc_window_width", "dimen", mContext.getPackageName()));
                            int mLeft = mContext.getResources().getDimensionPixelSize(mContext.getResources().getIdentifier("cc_margin_135_5", "dimen", mContext.getPackageName()));
                            int mTop = mContext.getResources().getDimensionPixelSize(mContext.getResources().getIdentifier("cc_margin_87", "dimen", mContext.getPackageName()));
                            // mTop sets the number field's Y offset and mLeft sets the login
                            // button's Y offset. The theme id is the loginDialog style, found by
                            // name.
                            themeConfigBuilder.setAuthPageWindowMode(px2dip(mContext, mWidth),px2dip(mContext, mHeight)).setNumFieldOffsetY(px2dip(mContext,mTop)).setLogBtnOffsetY(px2dip(mContext,mLeft)).setThemeId(mContext.getResources()
                                    .getIdentifier("loginDialog", "style", mContext.getPackageName()));
                            mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
                            // Reuses mListener with request code 2222, so this login's outcome
                            // comes back into the else-if branch of this same method.
                            mGenAuthnHelper.loginAuth(CCSystem.app_id_phone, CCSystem.app_key_phone, mListener, CMCC_SDK_REQUEST_MOBILE_AUTH_CODE);
                            // Each lookup rebuilds the config and searches its content view for an
                            // id from the empty_layout layout set earlier. A missing id makes the
                            // cast view null, and later calls on it throw.
                            ImageView wx_login_view = (ImageView) themeConfigBuilder.build().getContentView().findViewById(mContext.getResources().getIdentifier("weixin_login", "id", mContext.getPackageName()));
                            ImageView qq_login_view = (ImageView) themeConfigBuilder.build().getContentView().findViewById(mContext.getResources().getIdentifier("qq_login", "id", mContext.getPackageName()));
                            TextView text_view = (TextView) themeConfigBuilder.build().getContentView().findViewById(mContext.getResources().getIdentifier("e_Prompt_2", "id", mContext.getPackageName()));
                            ImageView  title_image_pj = (ImageView) themeConfigBuilder.build().getContentView().findViewById(mContext.getResources().getIdentifier("title_image_pj", "id", mContext.getPackageName()));
                            GifImageView  title_image = (GifImageView) themeConfigBuilder.build().getContentView().findViewById(mContext.getResources().getIdentifier("title_image", "id", mContext.getPackageName()));
                            // Shows a bitmap in title_image_pj when lastName returns "true", and a
                            // GifDrawable in title_image when it returns "gif". Any other value
                            // shows title_image_pj with no background set here.
                            if (ImageUtils.lastName(new File(IMAGE_PATH)).equals("true"))
                            {
                                title_image.setVisibility(View.GONE);
                                title_image_pj.setVisibility(View.VISIBLE);
                                Bitmap bitmap = ImageUtils.getLocalBitmap(IMAGE_PATH);
                                title_image_pj.setBackground(new BitmapDrawable(bitmap));
                            } else if (ImageUtils.lastName(new File(IMAGE_PATH)).equals("gif"))
                            {
                                title_image_pj.setVisibility(View.GONE);
                                title_image.setVisibility(View.VISIBLE);
                                GifDrawable gifFromFile = null;
                                // If the GIF cannot be loaded, the exception is swallowed and
                                // title_image stays visible with no background.
                                try {
                                    CCLog.i("CCSystem.IMAGE_PATH:" + IMAGE_PATH);
                                    gifFromFile = new GifDrawable(IMAGE_PATH);
                                    title_image.setBackground(gifFromFile);
                                } catch (Exception e) {

                                }
                            } else {
                                title_image_pj.setVisibility(View.VISIBLE);
                                title_image.setVisibility(View.GONE);
                            }
                            // The qq and wx entry points are hidden when CCSystem's flags are
                            // false; otherwise they keep their layout visibility.
                            if (CCSystem.qq_params_type == false) {
                                qq_login_view.setVisibility(View.GONE);
                            }
                            if (CCSystem.wx_params_type == false) {
                                wx_login_view.setVisibility(View.GONE);
                            }
                            text_view.setText(operatorType + "运营商提供服务");
                            LinearLayout public_statement_back = themeConfigBuilder.build().getContentView().findViewById(mContext.getResources().getIdentifier("ll_layout", "id", mContext.getPackageName()));
                            // The switch-login view closes the auth page, clears the agreement
                            // flag and opens the captcha registration page with the same image
                            // path.
                            public_statement_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mGenAuthnHelper.quitAuthActivity();
                                    agreementChecked = false;

                                    final Bundle mBundleqqlogin = new Bundle();
                                    mBundleqqlogin.putString("EventType", "SDK_AUTH_PHONE_VIEW_SWITCH_BUTTON");
                                    mBundleqqlogin.putString("Extension", "一键登录界面切换登录");
                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleqqlogin);
                                    final Bundle mBundle = new Bundle();
                                    mBundle.putString("IMAGE_PATH",IMAGE_PATH);
                                    CCActivity.to("cc_page_regist_captcha",mBundle);
                                }
                            });
                            wx_login_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CCLog.i("agreementChecked:" + agreementChecked);
                                    // These custom buttons sit outside the library's checkbox
                                    // check, so they gate on agreementChecked themselves and stop
                                    // with the same toast when it is false.
                                    if (agreementChecked == false) {
                                        Toast.makeText(mContext, "请阅读并同意中国" + operatorType + "服务条款" + ",用户协议,隐私政策", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    final Bundle mBundleWxLogin = new Bundle();
                                    mBundleWxLogin.putString("EventType", "SDK_AUTH_PHONE_VIEW_WEIXIN_LOGING_BUTTON");
                                    mBundleWxLogin.putString("Extension", "一键登录界面微信登录");
                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleWxLogin);
                                    // Cleared before the login starts, so returning to this page
                                    // needs the box to be checked again.
                                    agreementChecked = false;
                                    // The object is constructed with the tag "getauth" and not
                                    // kept; whatever it starts runs from its constructor.
                                    new CCWechatLoginAuthorization(mContext, "getauth");
                                }
                            });
                            qq_login_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CCLog.i("agreementChecked:" + agreementChecked);
                                    if (agreementChecked == false) {
                                        Toast.makeText(mContext, "请阅读并同意中国" + operatorType + "服务条款" + ",用户协议,隐私政策", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    agreementChecked = false;
                                    final Bundle mBundleqqlogin = new Bundle();
                                    mBundleqqlogin.putString("EventType", "SDK_AUTH_PHONE_VIEW_QQ_LOGING_BUTTON");
                                    mBundleqqlogin.putString("Extension", "一键登录界面QQ登录");
                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleqqlogin);
                                    // Starts CCQQActivity from the game activity rather than from
                                    // the auth page's context.
                                    Intent intent = new Intent(CCSystem.getInstance().getGameActivity(), CCQQActivity.class);
                                    CCSystem.getInstance().getGameActivity().startActivity(intent);
                                }
                            });
                        } else {
                            final Bundle mBundleReset = new Bundle();
                            mBundleReset.putString("EventType", "SDK_AUTH_PHONE_VIEW_SDK_LOGIN_ERROR");
                            mBundleReset.putString("Extension", "一键登录返回错误");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleReset);
                            final Bundle mBundle = new Bundle();
                            mBundle.putString("IMAGE_PATH",IMAGE_PATH);
                            CCActivity.to("cc_page_regist_captcha",mBundle);
                        }
                    } else {
                        final Bundle mBundleReset = new Bundle();
                        mBundleReset.putString("EventType", "SDK_AUTH_PHONE_VIEW_SDK_LOGIN_ERROR");
                        mBundleReset.putString("Extension", "一键登录返回错误");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleReset);
                        final Bundle mBundle = new Bundle();
                        mBundle.putString("IMAGE_PATH",IMAGE_PATH);
                        CCActivity.to("cc_page_regist_captcha",mBundle);
                    }
                } else if (requestCode == CMCC_SDK_REQUEST_MOBILE_AUTH_CODE) {
                    if (obj != null) {
                        CCLog.i("mAccessToken---------------:" + requestCode + "...." + obj.optString("resultCode"));
                        // On 103000 the token is only used when the key "token" is present.
                        // Without it this branch makes no call and leaves the loading dialog as it
                        // is.
                        if (obj.optString("resultCode").equals("103000")) {
                            CCLog.i("mAccessToken---------------:" + requestCode + "...." + obj.optString("resultCode"));
                            if (obj.has("token")) {
                                agreementChecked = false;
                                String mAccessToken = obj.optString("token");
                                // Clears agreementChecked before the server call, so a failed
                                // login needs a new check before wx or qq can be used.
                                LoginOneClick(mContext,mAccessToken);
                                CCLog.i("mAccessToken---------------: received");
                            }
                        } else {
                            // Result 200020 is passed over silently: no event, no toast and no
                            // dialog dismissal. Every other non-103000 code gets all three.
                            if (!obj.optString("resultCode").equals("200020")) {
                                final Bundle mBundleReset = new Bundle();
                                mBundleReset.putString("EventType", "SDK_AUTH_PHONE_VIEW_SDK_LOGIN_ERROR");
                                mBundleReset.putString("Extension", "一键登录界面一键登录失败");
                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleReset);
                                Toast.makeText(mContext,"登录失败,请使用其他方式登录",Toast.LENGTH_LONG).show();
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                    alertDialog = null;
                                }
                            }
                        }
                    } else {
                        final Bundle mBundleReset = new Bundle();
                        mBundleReset.putString("EventType", "SDK_AUTH_PHONE_VIEW_SDK_LOGIN_ERROR");
                        mBundleReset.putString("Extension", "一键登录界面一键登录失败");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleReset);
                        Toast.makeText(mContext,"登录失败,请使用其他方式登录",Toast.LENGTH_LONG).show();
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                }
            }
        };
        // Starts the whole flow. Nothing in this method opens the login page directly; that
        // happens in the 1111 callback.
        mGenAuthnHelper.getPhoneInfo(CCSystem.app_id_phone, CCSystem.app_key_phone, mListener, CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE);
    }

    /**
     * Sends the one-click token with the app id and channel id to the server. The callback closes
     * the loading dialog, then branches on foundModelError.
     */
    private void LoginOneClick(Context mContext,String token) {
        CCLoginModel.PhoneLogin(CCSystem.getInstance().getAppId(), CCSystem.getInstance().getChannelId(), token, new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String content) {
                CCLog.d("PhoneLogin:" + content);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                // Written before the error check, so it is stored as "ok" on both server success
                // and server failure.
                CCCheckedUtils.putString(mContext,"cc_login_type", "ok");
                if (foundModelError(content, mContext)) {
                    final Bundle mBundleCCGetAuthFail = new Bundle();
                    mBundleCCGetAuthFail.putString("EventType", "SDK_AUTH_PHONE_VIEW_LOGIN_ERROR");
                    mBundleCCGetAuthFail.putString("Extension", "一键登录界面一键登录失败");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleCCGetAuthFail);
                    // The server's "res" value goes into the OKLOGIN_F event so failures can be
                    // told apart in analytics.
                    String res = CCUtil.parseModelReturn(content).optString(
                            "res");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("from", "GuestLogin");
                    map.put("res", res);
                    CCAnalyse.onEvent("OKLOGIN_F", map, false);
                } else {
                    final Bundle mBundleCCGetAuth = new Bundle();
                    mBundleCCGetAuth.putString("EventType", "SDK_AUTH_PHONE_VIEW_LOGIN_SUCCESS");
                    mBundleCCGetAuth.putString("Extension", "一键登录界面一键登录成功");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundleCCGetAuth);
                    try {
                        // The auth page is closed before parsing. A parse failure later in this
                        // block is swallowed, so the page is gone without any callback to the SDK
                        // caller.
                        mGenAuthnHelper.quitAuthActivity();
                        // Rewraps the server data as
                        // {"error":0,"res":0,"data":{...,"login_ltp":"9"}}. onLoginSuccess,
                        // saveLoginedUser and saveCacheUser read this shape.
                        JSONObject jsonObject = new JSONObject(content);
                        // getString gives the JSON text of "data" whether it is a nested object or
                        // a string, so both forms parse here. A missing "data" key throws into the
                        // catch.
                        JSONObject data1 = new JSONObject(jsonObject.getString("data"));
                        data1.put("login_ltp","9");
                        JSONObject data = new JSONObject();
                        data.put("error",0);
                        data.put("res",0);
                        data.put("data",data1);
                        CCLog.d("PhoneLogin:" + data.toString());
                        // isNull is true for both a missing key and JSON null. Only a non-empty
                        // canceling_time sends the user to the frozen page; otherwise
                        // onLoginSuccess runs.
                        if(!data1.isNull("canceling_time")) {
                            if(!TextUtils.isEmpty(data1.getString("canceling_time"))) {
                                final Bundle mBundleFrozen= new Bundle();
                                mBundleFrozen.putString("dtl",data1.getString("dtl"));
                                mBundleFrozen.putString("uid",data1.getString("uid"));
                                // getString and getInt throw when dtl, uid or is_bind_phone are
                                // missing, and the catch then ends the flow with nothing shown.
                                mBundleFrozen.putInt("is_bind_phone",data1.getInt("is_bind_phone"));
                                mBundleFrozen.putString("result",content);
                                // The user is saved before the frozen page opens, but
                                // onLoginSuccess is skipped, so no success callback or cache write
                                // happens on this path.
                                CCSystem.getInstance().saveLoginedUser(data.toString());
                                CCActivity.to("cc_page_frozen",mBundleFrozen);
                            }else {
                                onLoginSuccess(data.toString(), mContext);
                            }
                        }else {
                            onLoginSuccess(data.toString(), mContext);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * optInt falls back to 2 when "error" is missing or not a number, so only an explicit 0 counts
     * as success. Any failure also shows the login-failed toast.
     */
    private boolean foundModelError(String content, Context context) {
        if (CCUtil.parseModelReturn(content).optInt("error", 2) != 0) {
            Toast.makeText(context,"登录失败,请使用其他方式登录",Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Its only caller is LoginOneClick's success path, which passes the rewrapped JSON, so
     * login_ltp read here is always "9".
     */
    private void onLoginSuccess(String content, Context context) {
        JSONObject contentJson = CCUtil.parseModelReturn(content).optJSONObject("data");
        CCDialogOneUtils.loadingDismiss();
        // Saving must come before getLoginedUser, which reads back the user that was just stored.
        CCSystem.getInstance().saveLoginedUser(content);
        CCUser loginedUser = CCSystem.getInstance().getLoginedUser();
        CCAnalyse.setUid(loginedUser.getUid());
        String ltp = contentJson.optString("login_ltp");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("from", "CocoLoginGetAuth");
        map.put("ltp", ltp);
        CCAnalyse.onEvent("OKLOGIN_S", map, false);
        // Only the inner "data" object is written to the user cache, and saveCacheUser ignores
        // parse errors.
        saveCacheUser(content, context);
        // Prefers the user name and falls back to the phone number when the name is empty. The
        // chosen value is masked before the success dialog shows it.
        String loginUsername = TextUtils.isEmpty(loginedUser.getUn()) ? loginedUser.getPh() : loginedUser
                .getUn();
        // Reports "0" with the user to the SDK caller before the success dialog appears.
        CCResult.sdkCallBack("0", loginedUser);
        CCDialogUtil.success(phoneMask(loginUsername));
    }

    /**
     * Replaces characters 3 to 6 with four asterisks, so "12345678901" becomes "123****8901".
     * StringBuilder.replace clamps the end, so "abc" becomes "abc****", while text under 3
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String phoneMask(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            StringBuilder builder = new StringBuilder(phoneNum);
            return builder.replace(3, 7, "****").toString();
        } else {
            return "";
        }
    }

    /**
     * Reads "data" from the wrapped JSON and caches it only when it is an object. Malformed JSON
     * is ignored without effect.
     */
    private void saveCacheUser(final String content, final Context context) {
        try {
            JSONObject contentJson = new JSONObject(content);
            JSONObject data = contentJson.optJSONObject("data");
            if (data != null) {
                CCCacheManager.getInstance(context).saveCacheUserOne(data);
            }
        } catch (JSONException be) {
        }
    }

    /**
     * Logs in with a third-party account and reports through listener. onComplete is
     * always called with code 0 and an empty message, on success, on server error and on
     * exceptions. If the success block throws after its first call, onComplete runs a second time.
     */
    public static void loginThreea(final Context context, String id, String nickname, String appId,
                                   String type, final ILoginThreea listener) {
        // Passes the account id, nickname, app id and type along with the current channel from
        // CCChannel to the server.
        CCLoginModel.LoginThirdAccount(id, nickname, appId, CCChannel.getChannel(), type,
                new CCISDKHttpCallBackHandler() {
                    @Override
                    public void onCallBack(String content) {
                        // A missing or non-numeric "error" counts as 2, the failure branch.
                        int errorStateCode = CCUtil.parseModelReturn(content).optInt("error", 2);
                        CCDialogUtil.loadingDismiss();
                        CCLog.i("onCallBack:" + content);
                        // Stored before the error branch, as in LoginOneClick, so a failed
                        // third-party login also writes "ok".
                        CCCheckedUtils.putString(context,"cc_login_type", "ok");
                        if (errorStateCode == 0) {
                            listener.onComplete(0, "");
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // Marks the stored user with loginThree_type "1" before saving, so
                                // the saved JSON differs from the raw server content.
                                jsonObject.getJSONObject("data").put("loginThree_type", "1");
                                CCLog.d("loginThree:" + jsonObject.toString());
                                CCSystem.getInstance().saveLoginedUser(jsonObject.toString());
                                CCUser user = CCSystem.getInstance().getLoginedUser();
                                user.getUid();
                                JSONObject contentJson = CCUtil.parseModelReturn(content).optJSONObject("data");
                                // Unlike the one-click path, ltp comes straight from the server
                                // data, not from an injected login_ltp.
                                String ltp = contentJson.optString("ltp");
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("from", "CocoLogin");
                                map.put("ltp", ltp);
                                CCAnalyse.onEvent("CMDUNL_S", map, false);
                                // Uses the static helper from CCGetAuth. If it is null, the call
                                // throws and the catch runs.
                                mGenAuthnHelper.quitAuthActivity();
                                // With is_bind_phone "0", the bind page opens only when
                                // CCSystem.bind_type is true; otherwise login completes. "1"
                                // always completes, and any other value, including a missing key
                                // read as "", always opens the bind page.
                                if (contentJson.optString("is_bind_phone").equals("0")) {
                                    if (CCSystem.bind_type) {
                                        // Type "1" logs the wx bind event; every other type logs
                                        // the qq bind event.
                                        if(type.equals("1")) {
                                            final Bundle mBundle5 = new Bundle();
                                            mBundle5.putString("EventType", "SDK_AUTH_PHONE_VIEW_WEIXIN_LOGING_BIND");
                                            mBundle5.putString("Extension", "一键登录界面微信登录绑定手机号");
                                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundle5);
                                        }else {
                                            final Bundle mBundle5 = new Bundle();
                                            mBundle5.putString("EventType", "SDK_AUTH_PHONE_VIEW_QQ_LOGING_BIND");
                                            mBundle5.putString("Extension", "一键登录界面QQ登录绑定手机号");
                                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundle5);
                                        }
                                        final Bundle bundleAccount = new Bundle();
                                        bundleAccount.putString("uid",
                                                user.getUid());
                                        // Returns before sdkCallBack, so on this path the caller
                                        // is not told of the login; the bind page receives only
                                        // the uid.
                                        CCActivity.to("cc_page_phone_bind", bundleAccount);
                                        return;
                                    }
                                } else if (!contentJson.optString("is_bind_phone").equals("1")) {
                                    if(type.equals("1")) {
                                        final Bundle mBundle5 = new Bundle();
                                        mBundle5.putString("EventType", "SDK_AUTH_PHONE_VIEW_WEIXIN_LOGING_BIND");
                                        mBundle5.putString("Extension", "一键登录界面微信登录绑定手机号");
                                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundle5);
                                    }else {
                                        final Bundle mBundle5 = new Bundle();
                                        mBundle5.putString("EventType", "SDK_AUTH_PHONE_VIEW_QQ_LOGING_BIND");
                                        mBundle5.putString("Extension", "一键登录界面QQ登录绑定手机号");
                                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(mBundle5);
                                    }
                                    final Bundle bundleAccount = new Bundle();
                                    bundleAccount.putString("uid",
                                            user.getUid());
                                    CCActivity.to("cc_page_phone_bind", bundleAccount);
                                    return;
                                }
                                // Name or phone is chosen as in onLoginSuccess, but here it is
                                // shown unmasked.
                                String loginUsername = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user
                                        .getUn();
                                CCResult.sdkCallBack("0", user);
                                CCDialogUtil.success(loginUsername);
                            } catch (Exception ex) {
                                listener.onComplete(0, "");
                            }
                        } else {
                            String res = CCUtil.parseModelReturn(content).optString(
                                    "res");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("from", "CocoLogin");
                            map.put("res", res);
                            CCAnalyse.onEvent("CMDUNL_F", map, false);
                            listener.onComplete(0, "");
                        }
                    }
                });
    }

    /**
     * Callback for loginThreea. The shown call sites always pass code 0 and an empty message, so
     * it carries no outcome.
     */
    public interface ILoginThreea {
        void onComplete(int code, String error);
    }

    /**
     * Measures the default display's size and keeps its shorter side, so the result is the same in
     * portrait and landscape. isDP selects dp or raw pixels.
     */
    public static int getScreenWidth(Context mContext, boolean isDP) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int screenWidth;
        // 取屏幕较短的一边作为宽
        if (point.x > point.y) {
            screenWidth = point.y;
        } else {
            screenWidth = point.x;
        }

        // Density comes from the same default display. The division truncates; 1080 px at density
        // 2.75 gives 392 dp.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        if (isDP) {
            return (int) (screenWidth / density);
        } else {
            return screenWidth;
        }
    }
    /**
     * Divides by density and adds 0.5 before truncating, which rounds positive values to the
     * nearest dp. For example, 100 px at density 3 gives 33.83, then 33.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
