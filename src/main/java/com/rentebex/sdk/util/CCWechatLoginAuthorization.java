/*
 * Runs a WeChat OAuth login. The constructor stores the activity and a view type in static fields
 * and sends an authorization request through the WeChat API. The code that comes back is passed to
 * getCode, which exchanges it on a background thread for an openid, unionid and access token,
 * stores them statically and calls iLogin. iLogin fetches the user profile and finishes the login
 * through CCGetAuthUtils or CCPageRegistCaptcha, depending on view_types. All state is static, so
 * getCode relies on the constructor having set loginActivity and view_types beforehand.
 */
package com.rentebex.sdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.Interface.CKUnionSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.page.CCPageRegistCaptcha;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;

import java.util.Map;

import org.json.JSONObject;

public class CCWechatLoginAuthorization {
    /**
     * A shared WeChat API handle, created once by createWxapi and reused by later logins.
     */
    public static IWXAPI api;
    public static final String APP_SECRET = CCSystem.app_secret_wx;
    public static final String APP_ID = CCSystem.app_id_wx;
    private static String newData ="";
    private static Boolean isAndroid = false;
    public static String TAG = "zysdk" ;
    public static String ACCESS_TOKEN = null;
    public static String UNIONID = null;
    public static String OPENID = null;
    public static String view_types;
    /**
     * Set by the constructor. It is used to create the API handle, to show toasts and on the
     * "getauth" path, and the failure path of getAccess_token dereferences it.
     */
    private static Activity loginActivity;

    /**
     * 获取授权access_token密钥
     * @param code
     */
    public static void getCode(String code) {
        Log.i(TAG,"code:"+code);
        // The network exchange happens on a background thread in getAccess_token, so this call
        // returns at once.
        getAccess_token(code);
    }

    public CCWechatLoginAuthorization (Activity activity, String viewTypes){
        loginActivity = activity;
        view_types = viewTypes;
        WechatLogin();
    }

    /**
     * 获取用户信息
     */
    public static void iLogin(){

        Log.i(TAG,"unionid:"+UNIONID);
        // Runs only when both the unionid and the token are non-empty; otherwise nothing happens
        // and no callback fires.
        if (!TextUtils.isEmpty(UNIONID)&&!TextUtils.isEmpty(ACCESS_TOKEN)) {

            // The profile is fetched synchronously; getAccess_token calls this method from its
            // worker thread.
            Map<String, String> userInfo = CCGetUserInfoFromWechat.GetUserFromWechat(OPENID, ACCESS_TOKEN);

            Log.i(TAG,"用户信息：" + userInfo.size() + "  " + userInfo.toString());
            String nickname  =  userInfo.get("nick");
            String gender  =  userInfo.get("gender");
            String headImgUrl = userInfo.get("headimgurl");
            // "getauth" routes to CCGetAuthUtils, whose callback dismisses the loading dialog and
            // reports a success event through CKUnionSDK. Any other value logs in through
            // CCPageRegistCaptcha with the game activity.
            if(view_types.equals("getauth")){
                CCGetAuthUtils.loginThreea(loginActivity, UNIONID, nickname, CCSystem.getInstance().getAppId(), "1",new CCGetAuthUtils.ILoginThreea() {
                    @Override
                    public void onComplete(int res, String msg) {
                        CCDialogOneUtils.loadingDismiss();

                        Bundle bundle = new Bundle();
                        bundle.putString("EventType", "SDK_AUTH_PHONE_VIEW_WEIXIN_LOGING_SUCCESS");
                        bundle.putString("Extension", "一键登录界面微信登录成功");
                        // 第三方上报
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(bundle);
                    }
                });
            }else{
                CCPageRegistCaptcha.loginThree(CCSystem.getInstance().getGameActivity(),UNIONID,nickname,CCSystem.getInstance().getAppId(),"1");
            }


        }
    }

    /**
     *  初始化ID
     * @param context
     */
    public static void createWxapi(Activity context) {
        String WechatID = CCSystem.app_id_wx;
        Log.i(TAG, "WechatID:" + WechatID);
        // loginActivity takes precedence over the context passed in. The handle is created and
        // registered only while api is null and an app id is set.
        if(loginActivity != null ){
            if (null != WechatID && null == api) {
                api = WXAPIFactory.createWXAPI(loginActivity, WechatID, true);
                api.registerApp(WechatID);
            }
        }else {
            if (null != WechatID && null == api) {
                api = WXAPIFactory.createWXAPI(context, WechatID, true);
                api.registerApp(WechatID);
            }
        }

    }
    /**
     *  微信登录
     */
    private void WechatLogin() {
        createWxapi(loginActivity);

        // If the handle is missing or WeChat is not installed, the user sees a toast and no
        // request is sent.
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);

            Log.i(TAG,"api: "+api.toString());

        }else{
            Toast.makeText(loginActivity, "请先安装微信客户端再尝试登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  获取授权 返回Access_token
     * @param code
     */
    public static void getAccess_token(final String code) {

        // Android does not allow network calls on the main thread, so the token exchange runs on a
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String path = System.getProperty("sdk.server", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?" +
                        "appid=" + CCSystem.app_id_wx +
                        "&secret=" + CCSystem.app_secret_wx +
                        "&code=" + code +
                        "&grant_type=authorization_code";

                try {
                    String res = CCHttpsUtil.HttpsGet(path, "");

                    JSONObject obj = new JSONObject(res);

                    // getString throws if a field is missing, as in an error reply. That lands in
                    // the catch, which shows the failure toast.
                    String openid = obj.getString("openid").trim();
                    String unionid = obj.getString("unionid").trim();
                    String access_token = obj.getString("access_token").trim();
                    Log.i(TAG,"openid :"+openid+"unionid:"+unionid);

                    ACCESS_TOKEN = access_token;
                    UNIONID = unionid;
                    OPENID = openid;
                    iLogin();
                }catch(Exception e){
                    e.printStackTrace();
                    // Toasts must be shown on the UI thread, so the toast is posted from the
                    // worker thread through runOnUiThread.
                    loginActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(loginActivity, "登录失败,请使用其他方式登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();

    }
}
