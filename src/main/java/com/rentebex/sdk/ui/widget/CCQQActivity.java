/*
 * Runs a QQ login inside a short-lived activity that shows only a loading dialog. onCreate builds
 * the shared Tencent client and starts login. The login result reaches loginListener through
 * onActivityResult. On success the listener stores the token and openid, then asks for the unionid
 * and then for the nickname, each in a nested callback. It passes both to
 * CCGetAuthUtils.loginThreea, whose callback records a success event and finishes. Error, cancel
 * and warning paths dismiss the dialog and finish. Each path sets alertDialog to null after
 * dismissing it, so later checks skip it.
 */
package com.rentebex.sdk.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ck.sdk.Interface.CKUnionSDK;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.util.CCGetAuthUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.landerix.realnamesdk.utils.RealNameMyToast;

import org.json.JSONObject;

public class CCQQActivity extends Activity {

    /**
     * Loading dialog. Every closing path checks for null and isShowing before dismissing it and
     * then sets it to null, so a second path reaching it does nothing.
     */
    ProgressDialog alertDialog;
    /**
     * Static so that the nested listeners can reach it as CCQQActivity.mTencent. Each onCreate
     * replaces it with a new instance.
     */
    public static Tencent mTencent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alertDialog = ProgressDialog.show(this,"", "正在加载....", true);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Releasing any key dismisses the dialog and clears the field. Back is consumed, so the
        // dialog's own back handling never runs, but the activity stays open.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP){
                    arg0.dismiss();
                    alertDialog = null;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        // The client is built from the application context with CCSystem.app_id_qq before login is
        // called, because login and every later token lookup go through this instance.
        mTencent = Tencent.createInstance(CCSystem.app_id_qq, getApplicationContext(), "com.tencent.sample.fileprovider");
        // Sets the SDK's permission-granted flag before login is started.
        Tencent.setIsPermissionGranted(true);
        // The result comes back through onActivityResult, which forwards it to loginListener.
        mTencent.login(CCQQActivity.this, "all", loginListener);

    }

    /**
     * Public field used twice: login passes it in onCreate, and onActivityResult passes it to
     * Tencent.onActivityResultData.
     */
    public IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            CCLog.i("qq返回：" + response.toString());
            try {
                // getString throws when a key is absent; the catch at the end of this method then
                // ends the login as onError does.
                JSONObject job = new JSONObject(response.toString());
                String access_token = job.getString("access_token");
                String expires_in = job.getString("expires_in");
                String openid = job.getString("openid");

                // All three values must be non-empty. If any is empty the method returns without
                // another request and without calling finish.
                if (!TextUtils.isEmpty(access_token) &&
                        !TextUtils.isEmpty(expires_in) &&
                        !TextUtils.isEmpty(openid)) {
                    // The token and openid are set before isSessionValid and getQQToken are
                    // called. The UnionInfo and UserInfo requests below take their credentials
                    // from that QQToken.
                    CCQQActivity.mTencent.setAccessToken(access_token, expires_in);
                    CCQQActivity.mTencent.setOpenId(openid);
                    if (CCQQActivity.mTencent != null && CCQQActivity.mTencent.isSessionValid()) {
                        //开始获取用户unionid
                        DefaultUiListener unionListener = new DefaultUiListener() {
                            @Override
                            public void onError(UiError e) {
                                CCLog.i("onError：" + e.toString());
                                RealNameMyToast.showMessage(CCQQActivity.this, e.toString());
                                Bundle data = new Bundle();
                                data.putString("EventType", "SDK_AUTH_PHONE_VIEW_QQ_LOGING_ERROR");
                                data.putString("Extension", "一键登录界面QQ登录失败");
                                // Only this error path, the success path and nothing else send a
                                // breakpoint. The other error and cancel paths build a Bundle but
                                // never pass it on.
                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data);
                                if (CCQQActivity.this.alertDialog != null && CCQQActivity.this.alertDialog.isShowing()) {
                                    CCQQActivity.this.alertDialog.dismiss();
                                    CCQQActivity.this.alertDialog = null;
                                }
                                CCQQActivity.this.finish();
                            }

                            @Override
                            public void onComplete(Object unionResponse) {
                                if (unionResponse != null) {
                                    CCLog.i("onComplete：" + unionResponse.toString());
                                    // The response is cast to JSONObject before the try block, so
                                    // the catch below does not cover the cast.
                                    JSONObject unionJson = (JSONObject) unionResponse;
                                    try {
                                        // isNull is true both for an absent key and for an
                                        // explicit JSON null; either one ends the login here.
                                        if (!unionJson.isNull("unionid")) {
                                            String unionid = unionJson.getString("unionid");
                                            CCLog.i("unionid：" + unionid);
                                            //拿到unionid之后获取qq昵称
                                            DefaultUiListener userInfoListener = new DefaultUiListener() {
                                                @Override
                                                public void onError(UiError e) {
                                                    CCLog.i("onError：" + e.toString());
                                                    RealNameMyToast.showMessage(CCQQActivity.this, e.toString());
                                                    Bundle data = new Bundle();
                                                    data.putString("EventType", "SDK_AUTH_PHONE_VIEW_QQ_LOGING_ERROR");
                                                    data.putString("Extension", "一键登录界面QQ登录失败");
                                                    if (CCQQActivity.this.alertDialog != null
                                                            && CCQQActivity.this.alertDialog.isShowing()) {
                                                        CCQQActivity.this.alertDialog.dismiss();
                                                        CCQQActivity.this.alertDialog = null;
                                                    }
                                                    CCQQActivity.this.finish();
                                                }

                                                @Override
                                                public void onComplete(Object userResponse) {
                                                    if (userResponse != null) {
                                                        CCLog.i("onComplete：" + userResponse.toString());
                                                        JSONObject userJson = (JSONObject) userResponse;
                                                        try {
                                                            if (!userJson.isNull("nickname")) {
                                                                String nickname = userJson.getString("nickname");
                                                                CCLog.i("nickname：" + nickname);
                                                                // Hands the unionid, nickname and app id, plus the
                                                                // fixed "2", to loginThreea. The callback below is
                                                                // the only place that reports
                                                                // SDK_AUTH_PHONE_VIEW_QQ_LOGING_SUCCESS.
                                                                CCGetAuthUtils.loginThreea(CCQQActivity.this, unionid,
                                                                        nickname, CCSystem.getInstance().getAppId(), "2",
                                                                        new CCGetAuthUtils.ILoginThreea() {
                                                                    @Override
                                                                    public void onComplete(int code, String msg) {
                                                                        // The callback does not check code or msg: it
                                                                        // dismisses the dialog, reports success and finishes
                                                                        // for any result.
                                                                        if (CCQQActivity.this.alertDialog != null
                                                                                && CCQQActivity.this.alertDialog.isShowing()) {
                                                                            CCQQActivity.this.alertDialog.dismiss();
                                                                            CCQQActivity.this.alertDialog = null;
                                                                        }
                                                                        Bundle data = new Bundle();
                                                                        data.putString("EventType",
                                                                                "SDK_AUTH_PHONE_VIEW_QQ_LOGING_SUCCESS");
                                                                        data.putString("Extension",
                                                                                "一键登录界面QQ登录成功");
                                                                        CKUnionSDK.getInstance()
                                                                                .CKUnionSDKDataBreakpoint(data);
                                                                        CCQQActivity.this.finish();
                                                                    }
                                                                });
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
                                                    CCQQActivity.this.finish();
                                                }
                                            };
                                            // Uses the same QQToken that was used for the unionid
                                            // request, so the access token and openid set above
                                            // also authorise this call.
                                            new UserInfo(CCQQActivity.this, CCQQActivity.mTencent.getQQToken())
                                                    .getUserInfo(userInfoListener);
                                        } else {
                                            CCLog.i("获取不到");
                                            if (CCQQActivity.this.alertDialog != null
                                                    && CCQQActivity.this.alertDialog.isShowing()) {
                                                CCQQActivity.this.alertDialog.dismiss();
                                                CCQQActivity.this.alertDialog = null;
                                            }
                                            CCQQActivity.this.finish();
                                        }
                                    } catch (Exception e) {
                                        CCLog.i("onError：" + e.toString());
                                    }
                                } else {
                                    CCLog.i("获取不到");
                                    if (CCQQActivity.this.alertDialog != null
                                            && CCQQActivity.this.alertDialog.isShowing()) {
                                        CCQQActivity.this.alertDialog.dismiss();
                                        CCQQActivity.this.alertDialog = null;
                                    }
                                    CCQQActivity.this.finish();
                                }
                            }

                            @Override
                            public void onCancel() {
                                CCLog.i("取消");
                                if (CCQQActivity.this.alertDialog != null && CCQQActivity.this.alertDialog.isShowing()) {
                                    CCQQActivity.this.alertDialog.dismiss();
                                    CCQQActivity.this.alertDialog = null;
                                }
                                CCQQActivity.this.finish();
                            }
                        };
                        // Starts the unionid step. Everything after this runs inside
                        // unionListener's callbacks.
                        new UnionInfo(CCQQActivity.this, CCQQActivity.mTencent.getQQToken()).getUnionId(unionListener);
                    }
                }
            }catch (Exception e){
                // Reached for missing keys, bad JSON or any other exception before the unionid
                // request. It ends the login the same way onError does, with a toast and finish.
                CCLog.i("qq返回onError：" + e.toString());
                RealNameMyToast.showMessage(CCQQActivity.this, e.toString());
                if(alertDialog !=null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                finish();
            }

        }

        @Override
        public void onError(UiError e) {
            CCLog.i("qq返回onError：" + e.toString());
            RealNameMyToast.showMessage(CCQQActivity.this, e.toString());

            Bundle data = new Bundle();
            data.putString("EventType", "SDK_AUTH_PHONE_VIEW_QQ_LOGING_ERROR");
            data.putString("Extension", "一键登录界面QQ登录失败");
            if(alertDialog !=null && alertDialog.isShowing()){
                alertDialog.dismiss();
                alertDialog = null;
            }
            finish();
        }

        @Override
        public void onCancel() {
            // The user closed the QQ login screen. No toast is shown; the dialog is dismissed and
            // the activity finishes.
            CCLog.i("qq返回onCancel：");
            Bundle data = new Bundle();
            data.putString("EventType", "SDK_AUTH_PHONE_VIEW_QQ_LOGING_CANCEL");
            data.putString("Extension", "一键登录界面QQ登录界面关闭");
            if(alertDialog !=null && alertDialog.isShowing()){
                alertDialog.dismiss();
                alertDialog = null;
            }
            finish();

        }

        @Override
        public void onWarning(int i) {
            CCLog.i("qq返回onWarning：");
            if(alertDialog !=null && alertDialog.isShowing()){
                alertDialog.dismiss();
                alertDialog = null;
            }
            finish();
        }

    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101: QQ login request code
        if (requestCode == 11101) {
            // Without this forwarding, loginListener is never called and the activity stays on
            // the loading dialog.
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);

        }
    }
}
