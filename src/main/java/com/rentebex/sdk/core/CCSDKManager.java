/*
 * Starts the SDK's login and real-name certification flows. Each entry point first stores a
 * Handler bound to the calling thread on CCSystem. It then posts the rest of its work to the main
 * thread, where the caller's callback is registered on CCSystem and a screen or auth path is
 * chosen. login picks one of four paths: a third-party login, a cached login that opens no page,
 * the captcha page, or CCGetAuthUtils. realNameCert opens the certification page only when a game
 * activity and a logged-in user with a non-empty uid both exist; otherwise it reports "-2".
 */
package com.rentebex.sdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.rentebex.sdk.CCCallback;
import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.util.CCCheckedUtils;
import com.rentebex.sdk.util.CCGetAuthUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.util.CCCacheManager;

public class CCSDKManager {

    private static CCSDKManager mInstance;
    public static GenAuthnHelper mGenAuthnHelper;
    public static GenTokenListener mListener;

    public static String mAccessToken = "";
    public static String operatorType = "";

    public static final int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE = 1111;
    public static final int CMCC_SDK_REQUEST_MOBILE_AUTH_CODE = 2222;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CCSDKManager getInstance() {
        if (mInstance == null) {
            mInstance = new CCSDKManager();
        }
        return mInstance;
    }

    public void login(final Activity activity, final CCCallback callback) {
        CCLog.i("CCSDK login");
        // new Handler() binds to the calling thread's Looper, so login must be called from a
        // thread that has one, or the constructor throws.
        Handler sdkCallerHandler = new Handler();
        CCSystem.getInstance().setCallerHandler(sdkCallerHandler);

        final Handler handler = new Handler(Looper.getMainLooper());
        // Everything below runs later on the main thread, so login returns before any screen
        // opens.
        handler.post(new Runnable() {
            private boolean mBCache = true;

            @Override
            public void run() {
                // 开始登录
                if (CCSystem.getInstance().getCallback() != null) { //怕已经登录了
                    // A callback is already registered, so "-2" is reported through CCResult
                    // first; the new callback replaces it only at the next step.
                    CCResult.sdkCallBack("-2",null);
                }

                CCSystem.getInstance().setCallback(callback);
                String threeId = CCChannel.getThreeId();
                // Both conditions must hold; a null or empty threeId falls through to the
                // cached-user check.
                if (CCUtil.getCocosPlay() && !TextUtils.isEmpty(threeId)) {
                    CCActivity.loginThree(activity, threeId, CCSystem.getInstance().getAppId());
                } else {
                    // A cached user exists; the branch then depends on whether cc_login_type has
                    // been stored.
                    if (CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).readLatestCacheUser() != null) {
                        //没有登出过
                        if (CCCheckedUtils.getString(activity, "cc_login_type") != null) {
                            //不显示lastUser 但是最后使用的有效
                            mBCache = false;    //不显示缓存用户
                            // No page is opened on this path; only the cache-login flag is set on
                            // CCActivity.
                            CCActivity.setIsCacheLogin(true);
                            CCLog.d("缓存登录.....");
                        } else {  //登录过去了继续显示
                            // When phone_params_type is false, the captcha registration page opens
                            // with the image path; when true, the same path goes to
                            // CCGetAuthUtils.
                            if (!CCSystem.phone_params_type) {
                                Bundle bundle = new Bundle();
                                bundle.putString("IMAGE_PATH", CCSystem.IMAGE_PATH);
                                CCActivity.to("cc_page_regist_captcha", bundle);
                            } else {
                                CCGetAuthUtils.getInstance().CCGetAuth(CCSystem.IMAGE_PATH);
                            }
                        }
                    } else {
                        // The same choice as above, taken when no cached user exists.
                        if (!CCSystem.phone_params_type) {
                            Bundle bundle = new Bundle();
                            bundle.putString("IMAGE_PATH", CCSystem.IMAGE_PATH);
                            CCActivity.to("cc_page_regist_captcha", bundle);
                        } else {
                            CCGetAuthUtils.getInstance().CCGetAuth(CCSystem.IMAGE_PATH);
                        }
                    }
                }
            }
        });
    }


    public void realNameCert(final CCCallback callback) {
        // A null callback is rejected at once, before any handler is created or stored.
        if (callback == null) {
            CCLog.e("callback 不能为空");
            return;
        }
        // Like login, this needs a Looper on the calling thread.
        Handler sdkCertCallerHandler = new Handler();
        CCSystem.getInstance().setCertCallerHandler(sdkCertCallerHandler);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (CCSystem.getInstance().getCertCallback() != null) {
                    CCSystem.getInstance().setCertCallback(null);
                }
                // Registered before the checks below, so it is already set when they report "-2".
                CCSystem.getInstance().setCertCallback(callback);

                if (CCSystem.getInstance().getGameActivity() == null) {
                    CCResult.certCallBack("-2",null);
                    CCLog.e("未初始化...");
                    return;
                }

                // A logged-in user with an empty uid is treated the same as having no user.
                if (CCSystem.getInstance().getLoginedUser() == null || CCSystem.getInstance().getLoginedUser().getUid().length() <= 0) {
                    CCLog.e(".........." + CCSystem.getInstance().getCertCallback());
                    CCResult.certCallBack("-2",null);
                    CCLog.e("未登录...");
                    return;
                }

                // Reached only when both checks pass; the page is opened with no extras.
                CCActivity.to("cc_page_cert", null);
            }
        });
    }
}
