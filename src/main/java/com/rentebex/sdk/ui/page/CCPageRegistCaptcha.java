/*
 * Runs a sign-in screen where the user either asks for an SMS verification code for a phone number
 * or signs in with QQ or WeChat. init binds the widgets by resource name, picks the header image
 * from IMAGE_PATH and sets mType from the page that opened this one. onClick dispatches taps by
 * widget name, and getCaptcha checks the agreement box and the phone number before requesting a
 * code and opening the verify-phone page. QQ sign-in runs through the static loginListener, which
 * chains token, union-ID and user-info requests on the shared static mTencent and ends in
 * loginThree. loginThree stores the returned user and then either opens phone binding or reports
 * success to the game; analytics events mark each step.
 */
package com.rentebex.sdk.ui.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ck.sdk.Interface.CKUnionSDK;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCCheckedUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.landerix.realnamesdk.utils.RealNameMyToast;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdk.util.CCWechatLoginAuthorization;
import com.rentebex.sdk.util.ImageUtils;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * getInstance creates one shared instance lazily on its first call and returns that same object
 * afterwards, so fields such as mType and IMAGE_PATH carry over from one use to the next unless
 * init or setParam overwrite them.
 */
public class CCPageRegistCaptcha extends CCPage {
    public static final int TYPE_REGIST = 0; // 正常通过手机注册
    public static final int TYPE_FAIL = 1; // 自动注册失败, 通过手机号进行注册
    public static final int TYPE_PHONELOGIN = 2; // 从登录界面跳转
    private static CCPageRegistCaptcha mInstance;
    /**
     * Public and static because loginListener is static: each QQ tap creates a new Tencent object
     * and stores it here, and the listener reads this field when the login result arrives, so it
     * must be set before mTencent.login is called.
     */
    public static Tencent mTencent;

    /**
     * Defaults to TYPE_REGIST and is changed only in init. It decides which "from" value the
     * captcha analytics events carry, and TYPE_PHONELOGIN sends none of the GVCBA or CMDGVC
     * events.
     */
    private int mType = TYPE_REGIST;

    private CheckBox mEula;
    private EditText mPhone;
    private LinearLayout ll_layout;
    private View m_Title;
    private ImageView weixin_login;
    private ImageView qq_login;
    private ImageView title_image_pj;
    /**
     * Filled by setParam and forwarded unchanged to the account-login page, so both screens show
     * the same header image.
     */
    private String IMAGE_PATH = "";

    public int getType() {
        return mType;
    }

    public static CCPageRegistCaptcha getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageRegistCaptcha();
        }
        return mInstance;
    }

    @Override
    protected void setParam(Bundle param) {
        super.setParam(param);
        IMAGE_PATH = param.getString("IMAGE_PATH", "");
    }

    @Override
    public void init() {
        super.init();
        CCLog.i("mType:" + mType);
        Bundle bundle = new Bundle();
        bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW");
        bundle.putString("Extension", "手机号验证码登录界面");
        // The view event is recorded before any widget lookup, so it is sent even if a later step
        // throws.
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
        // Each view id is resolved by name in the host package with getIdentifier, which returns 0
        // when no such name exists. The layout must therefore define every one of these names, or
        // the lookups and the listener calls below will fail.
        mEula = (CheckBox) mContentView.findViewById(mContext.getResources().getIdentifier("cb_accept_eula", "id", mContext.getPackageName()));
        mPhone = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("et_phone", "id", mContext.getPackageName()));
        ll_layout = (LinearLayout) mContentView.findViewById(mContext.getResources().getIdentifier("ll_layout", "id", mContext.getPackageName()));
        weixin_login = (ImageView) mContentView.findViewById(mContext.getResources().getIdentifier("weixin_login", "id", mContext.getPackageName()));
        qq_login = (ImageView) mContentView.findViewById(mContext.getResources().getIdentifier("qq_login", "id", mContext.getPackageName()));
        title_image_pj = (ImageView) mContentView.findViewById(mContext.getResources().getIdentifier("title_image_pj", "id", mContext.getPackageName()));
        GifImageView title_image = (GifImageView) mContentView.findViewById(mContext.getResources().getIdentifier("title_image", "id", mContext.getPackageName()));
        mWidgetsToRelease.add(mEula);
        mWidgetsToRelease.add(mPhone);
        mWidgetsToRelease.add(ll_layout);
        mWidgetsToRelease.add(weixin_login);
        mWidgetsToRelease.add(qq_login);
        mWidgetsToRelease.add(title_image);

        // Taps on these named widgets arrive in onClick, which matches on the same names.
        // et_phone, cb_accept_eula and tv_regist_account have no branch there, so only
        // super.onClick acts on them.
        setButtonListener("ll_layout");
        setButtonListener("et_phone");
        setButtonListener("bt_get_captcha");
        setButtonListener("cb_accept_eula");
        setButtonListener("tv_accept_eula");
        setButtonListener("bt_eula");
        setButtonListener("bt_eula_Privacy");
        setButtonListener("tv_regist_account");

        // A false QQ flag only hides the button. Its click listener is still attached below.
        if (!CCSystem.qq_params_type) {
            qq_login.setVisibility(View.GONE);
        }
        qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check runs before anything else, so an unchecked box stops the
                // flow before any event, dialog or SDK call.
                if (!mEula.isChecked()) {
                    showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_BUTTON");
                    bundle.putString("Extension", "点击了手机号验证码登录界面QQ登录按钮");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                    // This loading dialog is dismissed by one of the loginListener callbacks, or
                    // by the nested listeners that loginListener starts.
                    CCDialogOneUtils.loading(CCUtil.getResString(CCSystem.getInstance().getGameActivity(), "cc_loading_3"));
                    // A fresh Tencent instance is created on every tap and replaces the previous
                    // one in the static field. The last argument is the file-provider authority
                    // string handed to the SDK.
                    mTencent = Tencent.createInstance(CCSystem.app_id_qq, CCSystem.getInstance().getGameActivity().getApplicationContext(), "com.tencent.sample.fileprovider");
                    Tencent.setIsPermissionGranted(true);
                    // mContext is cast to Activity, so this page must be hosted by an Activity.
                    // The "all" scope request reports its result to the static loginListener.
                    mTencent.login((Activity) mContext, "all", loginListener);
                }
            }
        });

        if (!CCSystem.wx_params_type) {
            weixin_login.setVisibility(View.GONE);
        }
        weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEula.isChecked()) {
                    showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_WEIXIN_LOGING_BUTTON");
                    bundle.putString("Extension", "点击了手机号验证码登录界面微信登录按钮");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                    // The page keeps no reference to the authorization object, and no loading
                    // dialog is shown on this path, unlike the QQ path.
                    new CCWechatLoginAuthorization((Activity) mContext, "ccpage");

                }
            }
        });


        // The header is chosen from the string that ImageUtils.lastName returns for IMAGE_PATH.
        // "true" shows a decoded bitmap in the static view, "gif" plays an animated drawable, and
        // any other result shows the static view with no image set here.
        if (ImageUtils.lastName(new File(IMAGE_PATH)).equals("true")) {
            //静态
            title_image.setVisibility(View.GONE);
            title_image_pj.setVisibility(View.VISIBLE);
            Bitmap bitmap = ImageUtils.getLocalBitmap(IMAGE_PATH);
            title_image_pj.setBackground(new BitmapDrawable(bitmap));

        } else if (ImageUtils.lastName(new File(IMAGE_PATH)).equals("gif")) { //动态
            title_image_pj.setVisibility(View.GONE);
            title_image.setVisibility(View.VISIBLE);
            try {
                CCLog.i("CCSystem.IMAGE_PATH:" + IMAGE_PATH);
                // GifDrawable reads the file at once and throws if it cannot. The empty catch then
                // leaves title_image visible with no background.
                GifDrawable gifFromPath = new GifDrawable(IMAGE_PATH);
                title_image.setBackground(gifFromPath);
            } catch (Exception e) {
            }
        } else {
            // The fallback sets no drawable, so the static view keeps whatever the layout gives
            // it.
            title_image_pj.setVisibility(View.VISIBLE);
            title_image.setVisibility(View.GONE);
        }

        // getFromName is the page that opened this one. The one-click-register page gives
        // TYPE_FAIL and an OFDIS event, and the login page gives TYPE_PHONELOGIN and PRDIS. The
        // else branch sends PRDIS but does not assign mType, so mType keeps its current value on
        // the shared instance.
        if (getFromName().equals("cc_page_regist_akey")) {
            mType = TYPE_FAIL;
            //OFDIS事件
            CCAnalyse.onEvent("OFDIS", null, false);
        } else if (getFromName().equals("cc_page_user_login")) {
            //PRDIS事件
            mType = TYPE_PHONELOGIN;
            CCAnalyse.onEvent("PRDIS", null, false);
        } else {
            //PRDIS事件
            CCAnalyse.onEvent("PRDIS", null, false);
            m_Title = mContentView.findViewById(mContext.getResources().getIdentifier("title",
                    "id", mContext.getPackageName()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        String widgetName = CCUtil.getWidgetName(mContext, v.getId());
        // Only TYPE_FAIL and TYPE_REGIST record a GVCBA event. TYPE_PHONELOGIN goes straight to
        // getCaptcha, which does its own validation.
        if (widgetName.equals("bt_get_captcha")) {
            if (mType == TYPE_FAIL) {
                Map<String, Object> properties1 = new HashMap<>();
                properties1.put("from", "OneClickRegistFailed");
                CCAnalyse.onEvent("GVCBA", properties1, false);
            } else if (mType == TYPE_REGIST) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("from", "PhoneVerifyRegist");
                CCAnalyse.onEvent("GVCBA", properties, false);
            }
            getCaptcha();
        } else if (widgetName.equals("tv_accept_eula")) {
            // Tapping the agreement text flips the checkbox, so the text and the box act as one
            // control.
            mEula.setChecked(!mEula.isChecked());
        } else if ("bt_eula".equalsIgnoreCase(widgetName)) {
            CCActivity.to("cc_page_registration_agreement", null);
        } else if (widgetName.equals("bt_eula_Privacy")) {
            CCActivity.to("cc_page_registration_agreement_privacy", null);
        } else if (widgetName.equals("ll_layout")) {

            // Switching to account login passes IMAGE_PATH along so the next page can show the
            // same header.
            CCAnalyse.onEvent("PRBAAR", null, false);

            Bundle bundle = new Bundle();
            bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_SWITCH_BUTTON");
            bundle.putString("Extension", "手机号验证码登录界面切换登录按钮");
            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
            Bundle mBundle = new Bundle();
            mBundle.putString("IMAGE_PATH", IMAGE_PATH);
            CCActivity.to("cc_page_user_login", mBundle);
        }
    }

    /**
     * The order of checks matters: agreement first, then phone format, and only then an event, a
     * loading dialog and a network request. Either failed check shows its error and returns
     * without contacting the server.
     */
    private void getCaptcha() {
        if (!mEula.isChecked()) {
            showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
            return;
        }

        // CheckPhone returns 0 for an accepted number. Any other value is an error code handed
        // straight to showErrorInfo.
        int err = CCUtil.CheckPhone(mPhone.getText().toString());

        if (err != 0) {
            showErrorInfo(err);
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_LOGING_BUTTON");
        bundle.putString("Extension", "点击了手机号验证码登录界面登录按钮");
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

        CCDialogOneUtils.loading(CCUtil.getResString(mContext, "cc_loading_1"));
        CCLog.i("mType:" + mType);
        // Sends the phone number and app id with an empty third argument. The result arrives in
        // the callback below as a raw string.
        CCLoginModel.ProauthrCode(mPhone.getText().toString(), CCSystem.getInstance().getAppId(), "", new CCISDKHttpCallBackHandler() {

            @Override
            public void onCallBack(String callbackString) {
                // The dialog is dismissed first so it closes on both outcomes. cc_login_type is
                // written as "ok" before the error check, so it is stored even when the request
                // fails.
                CCDialogOneUtils.loadingDismiss();
                CCCheckedUtils.putString(mContext, "cc_login_type", "ok");
                // When foundModelError reports a failure, the CMDGVC_F event carries the server's
                // "res" field, for example {"from":"PhoneVerifyRegist","res":<server value>} for
                // TYPE_REGIST. The page then stays open.
                if (foundModelError(callbackString)) {
                    //用户行为上报
                    if (mType == TYPE_FAIL) {
                        String res = CCUtil.parseModelReturn(callbackString).optString("res");
                        Map<String, Object> properties2 = new HashMap<>();
                        properties2.put("from", "OneClickRegistFailed");
                        properties2.put("res", res);
                        CCAnalyse.onEvent("CMDGVC_F", properties2, false);
                    } else if (mType == TYPE_REGIST) {
                        String res = CCUtil.parseModelReturn(callbackString).optString("res");
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("from", "PhoneVerifyRegist");
                        properties.put("res", res);
                        CCAnalyse.onEvent("CMDGVC_F", properties, false);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_LOGING_ERROR");
                    bundle.putString("Extension", "点击了手机号验证码登录界面登录按钮验证码获取失败");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                    return;
                }

                // Success events mirror the failure ones without "res", and again only for
                // TYPE_FAIL and TYPE_REGIST.
                if (mType == TYPE_FAIL) {
                    //用户行为上报
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("from", "OneClickRegistFailed");
                    CCAnalyse.onEvent("CMDGVC_S", properties, false);
                } else if (mType == TYPE_REGIST) {
                    //用户行为上报
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("from", "PhoneVerifyRegist");
                    CCAnalyse.onEvent("CMDGVC_S", properties, false);
                }

                Bundle bundle2 = new Bundle();
                bundle2.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_LOGING_SUCCESS");
                bundle2.putString("Extension", "点击了手机号验证码登录界面登录按钮验证码获取成功");
                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle2);

                // The phone number is read from the EditText again at callback time, so text
                // edited while the request was running is what gets passed on. The next page
                // always gets CCPageVerifyPhone.TYPE_REGIST, whatever mType is.
                Bundle pageBundle = new Bundle();
                pageBundle.putString("phone", mPhone.getText().toString());
                pageBundle.putInt("type", CCPageVerifyPhone.TYPE_REGIST);
                CCActivity.to("cc_page_verify_phone", pageBundle);
            }
        });
    }


    /**
     * 第三方账号登录接口
     */

    public static void loginThree(final Context context, final String id, final String nickname, final String appId, final String type) {
        // It is static so the static QQ listener can call it without a page instance. type "1"
        // selects the WeChat analytics events, and any other value, such as the "2" used by the QQ
        // path, selects the QQ events.
        CCLoginModel.LoginThirdAccount(id, nickname, appId, CCChannel.getChannel(), type, new CCISDKHttpCallBackHandler() {

            @Override
            public void onCallBack(String callbackString) {
                JSONObject json = CCUtil.parseModelReturn(callbackString);
                // A missing "error" field defaults to 2, so a reply without it is handled as a
                // failure.
                int result_id = json.optInt("error", 2);
                // The loading dialog is closed before branching, so it closes on success and on
                // failure alike.
                CCDialogOneUtils.loadingDismiss();
                CCLog.i("onCallBack:" + callbackString);
                if (result_id == 0) {
                    if (type.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_WEIXIN_LOGING_SUCCESS");
                        bundle.putString("Extension", "手机号验证码登录界面微信登录成功");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_SUCCESS");
                        bundle.putString("Extension", "手机号验证码登录界面QQ登录成功");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                    }


                    try {
                        // The raw reply is parsed again so that "loginThree_type":"1" can be added
                        // inside "data" before the whole object is saved. The value is "1" for
                        // both login types.
                        JSONObject jsonObj = new JSONObject(callbackString);
                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                        jsonObject.put("loginThree_type", "1");
                        CCLog.d("loginThree:" + jsonObj.toString());
                        CCSystem.getInstance().saveLoginedUser(jsonObj.toString());
                        // Reads back the user just saved from the modified reply, so uid and the
                        // display name come from that stored copy.
                        CCUser user = CCSystem.getInstance().getLoginedUser();
                        String uid = user.getUid();
                        JSONObject modelReturn = CCUtil.parseModelReturn(callbackString);
                        JSONObject member = modelReturn.optJSONObject("data");
                        // If "data" is absent, member is null and this call throws into the empty
                        // catch below, which ends the callback without any result being sent to
                        // the game.
                        String ltp = member.optString("ltp");

                        //用户行为上报
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("from", "CocoLogin");
                        properties.put("ltp", ltp);
                        CCAnalyse.onEvent("CMDUNL_S", properties, false);

                        // Binding rule by is_bind_phone: "0" opens the bind page only when
                        // CCSystem.bind_type is true, and otherwise falls through to success. "1"
                        // goes to success. Any other value, including a missing field read as "",
                        // opens the bind page whatever bind_type is.
                        if (member.optString("is_bind_phone").equals("0")) {
                            if (CCSystem.bind_type) {
                                if (type.equals("1")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_WEIXIN_LOGING_BIND");
                                    bundle.putString("Extension", "手机号验证码登录界面微信登录绑定");
                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_BIND");
                                    bundle.putString("Extension", "手机号验证码登录界面QQ登录绑定");
                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("uid", user.getUid());
                                // The return skips sdkCallBack, so on this path the game is not
                                // notified here and the bind page receives the uid instead.
                                CCActivity.to("cc_page_phone_bind", bundle);
                                return;
                            }
                        } else {
                            // Reached for every value other than "0". Only an explicit "1" skips
                            // the bind page and falls through to the success steps below.
                            if (!member.optString("is_bind_phone").equals("1")) {


                                if (type.equals("1")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_WEIXIN_LOGING_BIND");
                                    bundle.putString("Extension", "手机号验证码登录界面微信登录绑定");
                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_BIND");
                                    bundle.putString("Extension", "手机号验证码登录界面QQ登录绑定");
                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("uid", user.getUid());
                                CCActivity.to("cc_page_phone_bind", bundle);
                                return;
                            }
                        }

                        // Success steps: mark the login type, pick a display name, notify the
                        // game, then show the welcome dialog.
                        CCCheckedUtils.putString(context, "cc_login_type", "ok");
                        String display_name;
                        // Falls back to the phone number when the user name is empty or null. For
                        // example, un "" and ph "138…" show the phone.
                        if (TextUtils.isEmpty(user.getUn())) {
                            display_name = user.getPh();
                        } else {
                            display_name = user.getUn();
                        }
                        // The game is told of success with code "0" and the user object before the
                        // success dialog appears.
                        CCResult.sdkCallBack("0", user);
                        CCDialogUtil.success(display_name);
                    } catch (Exception e) {
                    }
                } else {
                    // On failure only analytics are recorded. No message is shown and the game
                    // callback is not called here.
                    if (type.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_WEIXIN_LOGING_ERROR");
                        bundle.putString("Extension", "手机号验证码登录界面微信登录失败");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_ERROR");
                        bundle.putString("Extension", "手机号验证码登录界面QQ登录失败");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                    }

                    // The failure event carries the server's "res" field next to from "CocoLogin",
                    // the same "from" value as the success event.
                    String res = CCUtil.parseModelReturn(callbackString).optString("res");
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("from", "CocoLogin");
                    properties.put("res", res);
                    CCAnalyse.onEvent("CMDUNL_F", properties, false);

                }
            }
        });
    }

    /**
     * Shared QQ login listener. onComplete stores the token on mTencent, requests the union id,
     * then the user info, and finally calls loginThree with the union id and the nickname. Each
     * nested stage has its own error and cancel handlers.
     */
    public static IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

            // 返回内容含 access_token, 不写入日志
            CCLog.i("qq返回：");
            try {
                JSONObject jo = new JSONObject(response.toString());

                // getString throws when any of the three keys is missing. The outer catch then
                // ends the callback with no further request.
                String access_token = jo.getString("access_token");
                String expires_in = jo.getString("expires_in");
                String openId = jo.getString("openid");
                if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                        && !TextUtils.isEmpty(openId)) {
                    // Token and openid are set on mTencent before isSessionValid is checked,
                    // because that check and the later UnionInfo and UserInfo requests use the
                    // token stored there.
                    mTencent.setAccessToken(access_token, expires_in);
                    mTencent.setOpenId(openId);
                    if (mTencent != null && mTencent.isSessionValid()) {
                        IUiListener unionIdListener = new DefaultUiListener() {
                            @Override
                            public void onError(UiError e) {
                                CCLog.i("onError：" + e.toString());
                                CCDialogOneUtils.loadingDismiss();
                                RealNameMyToast.showMessage(CCSystem.getInstance().getGameActivity(), e.toString());

                                Bundle bundle = new Bundle();
                                bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_ERROR");
                                bundle.putString("Extension", "手机号验证码登录界面qq登录失败");
                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                            }

                            @Override
                            public void onComplete(final Object response) {
                                if (response != null) {
                                    // The loading dialog closes as soon as the union-id reply
                                    // arrives, so the following user-info request runs without it.
                                    CCDialogOneUtils.loadingDismiss();
                                    CCLog.i("onComplete：" + response.toString());
                                    JSONObject jsonObject = (JSONObject) response;

                                    try {
                                        // With no "unionid" in the reply nothing more happens, and
                                        // loginThree is not reached.
                                        if (!jsonObject.isNull("unionid")) {
                                            final String unionid = jsonObject.getString("unionid");
                                            CCLog.i("unionid：" + unionid);
                                            IUiListener userInfoListener = new DefaultUiListener() {
                                                @Override
                                                public void onError(UiError e) {
                                                    CCLog.i("onError：" + e.toString());
                                                    CCDialogOneUtils.loadingDismiss();
                                                    RealNameMyToast.showMessage(CCSystem.getInstance().getGameActivity(), e.toString());

                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_ERROR");
                                                    bundle.putString("Extension", "手机号验证码登录界面qq登录失败");
                                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                                                }

                                                @Override
                                                public void onComplete(final Object response) {
                                                    if (response != null) {
                                                        CCLog.i("onComplete：" + response.toString());
                                                        JSONObject jsonObject = (JSONObject) response;

                                                        try {
                                                            // The nickname is required. A reply without it ends
                                                            // the chain here without calling loginThree.
                                                            if (!jsonObject.isNull("nickname")) {
                                                                final String nickname = jsonObject.getString("nickname");
                                                                CCLog.i("nickname：" + nickname);
                                                                // The unionid, not the openid, identifies the user
                                                                // here. Type "2" selects the QQ events in loginThree.
                                                                loginThree(CCSystem.getInstance().getGameActivity(), unionid
                                                                        , nickname, CCSystem.getInstance().getAppId(), "2");
                                                            }
                                                        } catch (Exception e) {
                                                            CCLog.i("onError：" + e.toString());
                                                        }

                                                    } else {
                                                        CCLog.i("获取不到");
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                    CCLog.i("取消");
                                                    CCDialogOneUtils.loadingDismiss();

                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_CANCEL");
                                                    bundle.putString("Extension", "手机号验证码登录界面qq登录取消");
                                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                                                }
                                            };
                                            // Uses the same QQToken held by mTencent, so mTencent
                                            // must not be replaced by another tap while this
                                            // request is pending.
                                            UserInfo userInfo = new UserInfo(CCSystem.getInstance().getGameActivity(), mTencent.getQQToken());
                                            userInfo.getUserInfo(userInfoListener);

                                        }
                                    } catch (Exception e) {
                                        CCLog.i("onError：" + e.toString());
                                    }
                                } else {
                                    CCLog.i("获取不到");
                                    CCDialogOneUtils.loadingDismiss();
                                }
                            }

                            @Override
                            public void onCancel() {
                                CCLog.i("取消");
                                CCDialogOneUtils.loadingDismiss();

                                Bundle bundle = new Bundle();
                                bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_CANCEL");
                                bundle.putString("Extension", "手机号验证码登录界面qq登录取消");
                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                            }
                        };

                        // Starts the union-id stage of the chain. Its reply goes to
                        // unionIdListener above.
                        UnionInfo unionInfo = new UnionInfo(CCSystem.getInstance().getGameActivity(), mTencent.getQQToken());
                        unionInfo.getUnionId(unionIdListener);
                    }

                }
            } catch (Exception e) {


            }
        }

        @Override
        public void onError(UiError uiError) {
            // A login error closes the dialog, shows the SDK's error text as a toast and records
            // the QQ error event.
            CCLog.i("qq返回onError：" + uiError.toString());
            CCDialogOneUtils.loadingDismiss();
            RealNameMyToast.showMessage(CCSystem.getInstance().getGameActivity(), uiError.toString());

            Bundle bundle = new Bundle();
            bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_ERROR");
            bundle.putString("Extension", "手机号验证码登录界面qq登录失败");
            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
        }

        @Override
        public void onCancel() {
            // Cancelling only closes the dialog and records the cancel event. No message is shown.
            CCLog.i("qq返回onCancel：");
            CCDialogOneUtils.loadingDismiss();

            Bundle bundle = new Bundle();
            bundle.putString("EventType", "SDK_PHONE_CAPTCHA_VIEW_QQ_LOGING_CANCEL");
            bundle.putString("Extension", "手机号验证码登录界面qq登录取消");
            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
        }

        @Override
        public void onWarning(int i) {
            // A warning only closes the loading dialog. No event is recorded and no message is
            // shown.
            CCLog.i("qq返回onWarning：");
            CCDialogOneUtils.loadingDismiss();
        }
    };
}
