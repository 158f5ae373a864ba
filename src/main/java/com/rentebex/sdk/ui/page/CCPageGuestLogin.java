/*
 * Drives the guest and one-click login screen. init finds the agreement checkbox and register
 * button and wires click handling. When a cached login is requested under the matching platform
 * settings, it shows a cancellable loading dialog and starts one-click login 3 seconds later.
 * One-click login chains three asynchronous steps: obtain a mid, send it through the SMS manager,
 * then poll LoginAKey every 2 seconds through handler and runnable, which share sMid and the retry
 * counter nNumber. Successful logins store the user in CCSystem, record analytics, write the login
 * cache and report result "0" through CCResult.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialog;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCGetAuthUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.CCRegistModel;
import com.rentebex.sdkmodel.CCSmsManager;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPageGuestLogin extends CCPage {

    /**
     * Created lazily in getInstance. The constructor is private, so all callers share this one
     * page object, and every field below keeps its value from one showing to the next.
     */
    private static CCPageGuestLogin mInstance;
    private CheckBox mEula;
    private Button mRegistlogin;
    private  String sMid = null;

    private CCPageGuestLogin() {
    }

    public static CCPageGuestLogin getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageGuestLogin();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
        CCAnalyse.onEvent("OKLDIS", null, false);


        // Widget ids are resolved by resource entry name at runtime, so the layout must define
        // views named cb_accept_eula and regist_loginbutn.
        mEula = (CheckBox) mContentView.findViewById(
                mContext.getResources().getIdentifier("cb_accept_eula", "id", mContext.getPackageName()));
        mRegistlogin = (Button) mContentView.findViewById(
                mContext.getResources().getIdentifier("regist_loginbutn", "id", mContext.getPackageName()));
        mWidgetsToRelease.add(mEula);
        mWidgetsToRelease.add(mRegistlogin);

        mRegistlogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // onClick below tells views apart by these same names; cb_accept_eula has no branch there.
        setButtonListener("regist_loginbutn");
        setButtonListener("cb_accept_eula");
        setButtonListener("tv_accept_eula");
        setButtonListener("bt_eula");
        setButtonListener("bt_eula_Privacy");
        setButtonListener("user_login_regist");
        setButtonListener("e_Prompt_2");

        // The back button is hidden when the "title" param is false. The default is true.
        if(!mTitle){
            CCLog.i("type....................");
            hideWidget("btn_back");
        }
        setType("type");

        // Auto-login runs only when all three hold: setParam received cache=true, CCUtil reports
        // cocos play, and the channel tag is exactly "YES". Calling equals on the literal keeps a
        // null tag from throwing.
        boolean cocosPlay = CCUtil.getCocosPlay();
        String automaticTag = CCChannel.getAutomaticTag();
        if (mIsCacheLogin && cocosPlay && "YES".equals(automaticTag)) {
            CCDialogUtil.loading(CCDialog.Builder.STEP_LOADING, CCUtil.getResString(mContext, "cc_loading_2"),
                    CCUtil.getResString(mContext, "cc_loading_3"),
                    CCUtil.getResString(mContext, "cc_loading_5"),
                    new CCDialogUtil.CCDialogCallback() {
                // Cancelling only sets the flag. The runnableCache that is already posted still
                // runs and sees the flag, so it skips the login.
                @Override
                public void onCallback() {
                    CCAnalyse.onEvent("CLBASA", null, false);
                    CCDialogUtil.loadingDismiss();
                    mCacheLoginCancelled = true;
                }
            });

            // runnableCache fires 3000 ms after the dialog appears, giving the user that long to
            // cancel before login starts.
            handlerCache.postDelayed(runnableCache ,3000); // 打开定时器，执行操作

        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by resource entry name, not by id constant. A view whose name matches
        // no branch does nothing here beyond super.onClick.
        String tag = CCUtil.getWidgetName(mContext, v.getId());

        if (tag.equals("regist_loginbutn")) {
            CCAnalyse.onEvent("OKLBC", null, false);
            Bundle mParam = new Bundle();
            mParam.putInt("process_type", PROCESS_REGIST_CAPTCHA);

            CCActivity.to("cc_page_regist_captcha", mParam);

        } else if (tag.equals("tv_accept_eula")) {
            // Tapping the agreement label flips the checkbox, the same state that guestLoginClick
            // and LoginOneClick require before any network call.
            mEula.setChecked(!mEula.isChecked());
        } else if (tag.equals("user_login_regist")) {
            CCAnalyse.onEvent("UAPLBAR", null, false);
            CCActivity.to("cc_page_user_login", null);
        } else if (tag.equals("bt_eula")) {// "用户注册协议条目"
            CCActivity.to("cc_page_registration_agreement", null);
        } else if (tag.equals("bt_eula_Privacy")) {// "用户保密政策"
            CCActivity.to("cc_page_registration_agreement_privacy", null);
        } else if (tag.equals("e_Prompt_2")) {// 返回按钮
            CCAnalyse.onEvent("OKBAL", null, false);
            CCActivity.back();
        } else if (tag.equals("btn_back")) {// 返回
            if (CCSystem.phone_params_type) {
                CCGetAuthUtils.getInstance().CCGetAuth(CCSystem.IMAGE_PATH);
            }else{
                Bundle params = new Bundle();
                params.putString("IMAGE_PATH", CCSystem.IMAGE_PATH);
                CCActivity.to("cc_page_regist_captcha", params);
            }
        }


    }

    @Override
    protected void setParam(Bundle param) {
        // Missing keys fall back to cache=false and title=true. The shared instance's previous
        // values are therefore overwritten on every call, not carried over.
        super.setParam(param);
        mIsCacheLogin = param.getBoolean("cache", false);
        mTitle = param.getBoolean("title", true);
    }

    /**
     * init reads these: mIsCacheLogin gates the delayed auto-login and mTitle controls the back
     * button. mCacheLoginCancelled hands the cancel decision from the dialog callback to
     * runnableCache.
     */
    private boolean mIsCacheLogin = false;
    private boolean mCacheLoginCancelled = false;
    private boolean mTitle = true;


    /**
     * Runs 3000 ms after the auto-login dialog opens. If the dialog's cancel callback has not set
     * mCacheLoginCancelled, it closes the dialog and starts one-click login. It always clears the
     * flag, so the next scheduled run starts from false.
     */
    final Runnable runnableCache = new Runnable() {
        @Override
        public void run() {
            if (!mCacheLoginCancelled) {
                CCDialogUtil.loadingDismiss();
                LoginOneClick();
            }
            mCacheLoginCancelled = false;
        }
    };
    /**
     * Retry counter for the LoginAKey polling in runnable, reset to 0 each time sendMsg reports
     * "true".
     */
    int nNumber = 0;
    /**
     * Both handlers are created when the page object is constructed and post to that thread's
     * Looper. Keeping them separate lets the one-click poll and the cached-login delay be
     * scheduled independently.
     */
    private Handler handler = new Handler();

    private Handler handlerCache = new Handler();

    /**
     * Tourist login runs only after the agreement check, then asks TouristCkid about this app id.
     * If data.st is "0", TouristReg follows. Any other value, including a missing st (optString
     * gives ""), leads to TouristLogin.
     */
    private void guestLoginClick() {
        if (!mEula.isChecked()) {
            showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
            return;
        }
        CCDialogUtil.loading(CCUtil.getResString(mContext, "cc_loading_3"));
        final String appid = CCSystem.getInstance().getAppId();
        CCLoginModel.TouristCkid(appid, new CCISDKHttpCallBackHandler() {

            @Override
            public void onCallBack(String result) {

                CCLog.d("TouristCkid:" + result);

                // A model error ends the flow here with only the dialog dismissed; no failure
                // event is sent for this first step.
                if (foundModelError(result)) {
                    CCDialogUtil.loadingDismiss();
                    return;
                }
                JSONObject dataObj = CCUtil.parseModelReturn(result).optJSONObject("data");

                String stObj = dataObj.optString("st");
                if (stObj.equals("0")) {
                    CCLoginModel.TouristReg(appid, new CCISDKHttpCallBackHandler() {

                        @Override
                        public void onCallBack(String result) {
                            CCDialogUtil.loadingDismiss();
                            CCLog.d("TouristReg:" + result);
                            // The loading dialog is closed before either branch. On failure, only
                            // the OKLOGIN_F event carrying the server's res code follows; on
                            // success, the full response goes to onGuestLoginSuccess.
                            if (foundModelError(result)) {

                                String res = CCUtil.parseModelReturn(result).optString("res");
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("from", "GuestLogin");
                                params.put("res", res);
                                CCAnalyse.onEvent("OKLOGIN_F", params, false);
                            } else {
                                onGuestLoginSuccess(result);
                            }
                        }
                    });
                } else {
                    CCLoginModel.TouristLogin(appid, new CCISDKHttpCallBackHandler() {

                        @Override
                        public void onCallBack(String result) {
                            CCDialogUtil.loadingDismiss();
                            CCLog.d("TouristLogin:" + result);
                            if (foundModelError(result)) {

                                String res = CCUtil.parseModelReturn(result).optString("res");
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("from", "GuestLogin");
                                params.put("res", res);
                                CCAnalyse.onEvent("OKLOGIN_F", params, false);
                            } else {
                                onGuestLoginSuccess(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs the agreement box, like guestLoginClick. The mid returned by ObtainMid is kept in the
     * field sMid because runnable reads it later, when it polls LoginAKey.
     */
    private void LoginOneClick() {
        if (!mEula.isChecked()) {
            showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
            return;
        }
        CCDialogUtil.loading(CCUtil.getResString(mContext, "cc_loading_3"));
        final String appid = CCSystem.getInstance().getAppId();

        CCRegistModel.ObtainMid(appid, new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(final String res) {
                CCLog.d("ObtainMid:" + res);

                if (foundModelError(res)) {
                    CCDialogUtil.loadingDismiss();
                    return;
                }
                JSONObject jso = CCUtil.parseModelReturn(res).optJSONObject("data");
                sMid = jso.optString("mid");
                CCLog.d("LoginAKey ObtainMid succ, mid: " + sMid);

                // Only the literal strings "true" and "false" are handled. Any other result
                // matches neither branch, so the loading dialog stays open and no poll is
                // scheduled.
                CCSmsManager.getInstance(mContext).sendMsg(sMid, new CCISDKHttpCallBackHandler() {

                    @Override
                    public void onCallBack(String result) {
                        CCLog.d("sendMsg result:" + result);
                        CCLog.d("LoginAKey sendMsg result: " + result);
                        if ("true".equals(result)) {
                            nNumber = 0;
                            // The first poll comes 2000 ms after the message is sent. nNumber is
                            // reset so that a repeated one-click attempt gets the full retry
                            // budget.
                            handler.postDelayed(runnable, 2000); // 打开定时器，执行操作
                        } else if ("false".equals(result)) {
                            showErrorInfo(CCResultUtil.AKEY_LOGIN_FAIL);
                            // Switches to the user login page 1000 ms after the error is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {//要执行的任务
                                    jumpTo_cc_page_user_login();
                                }

                            }, 1000);  //延迟1秒


                        }


                    }
                });

            }
        });


    }

    /**
     * Called only when sendMsg reports "false". Here res is fixed at -2 instead of being taken
     * from a server response.
     */
    private void jumpTo_cc_page_user_login() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", "OneClickLogin");
        params.put("res", "-2");
        CCAnalyse.onEvent("CMDRA_F", params, false);

        CCDialogUtil.loadingDismiss();
        CCActivity.to("cc_page_user_login", null);
    }

    /**
     * A response without an error field counts as error 2, so it is treated as a failure. Retries
     * continue while nNumber < 5, and the first poll runs at 0, so there are at most six calls.
     * After the sixth failure (nNumber 5), the dialog closes, OKLOGIN_F is logged and the last
     * error code is shown. Each retry waits 2000 ms after the previous response, so polling spans
     * at least 12 seconds.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            CCLog.d("repeat Number= " + nNumber);
            String appid = CCSystem.getInstance().getAppId();
            CCLoginModel.LoginAKey(sMid, 3, appid, new CCISDKHttpCallBackHandler() {
                @Override
                public void onCallBack(String result) {
                    CCLog.d("LoginAKey result" + result);

                    int error = CCUtil.parseModelReturn(result).optInt("error", 2);
                    CCLog.d("LoginAKey error= " + error);
                    if (error == 0) {
                        onLoginSuccess(result);
                    } else {
                        if (nNumber < 5) {
                            nNumber++;
                            handler.postDelayed(runnable, 2000); // 打开定时器，执行操作
                        } else {
                            CCDialogUtil.loadingDismiss();

                            String res = CCUtil.parseModelReturn(result).optString("res");
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("res", res);
                            CCAnalyse.onEvent("OKLOGIN_F", params, false);

                            showErrorInfo(error);
                        }
                    }
                }
            });
        }
    };
    /**
     * Saves the response in CCSystem first so that getLoginedUser reflects it. The event's ltp
     * comes from the response's data object, and the shown name falls back to the phone number
     * when the user name is empty.
     */
    private void onLoginSuccess(final String resultParam) {


        JSONObject json = CCUtil.parseModelReturn(resultParam).optJSONObject("data");

        CCDialogUtil.loadingDismiss();
        CCSystem.getInstance().saveLoginedUser(resultParam);
        CCUser user = CCSystem.getInstance().getLoginedUser();
        CCAnalyse.setUid(user.getUid());
        String ltpNew = json.optString("ltp");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", "CocoLogin");
        params.put("ltp", ltpNew);
        CCAnalyse.onEvent("OKLOGIN_S", params, false);
        saveCacheUser(resultParam);

        String mUserName = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();

        CCResult.sdkCallBack("0", user);
        CCDialogUtil.success(mUserName);
    }

    /**
     * With an empty phone number, the user is sent to the guest bind page and no sdkCallBack is
     * made here. Otherwise data is rewritten with gt set to "0" and saved again over the first
     * save. That save is logged with ltp 5 and reported as result "0".
     */
    private void onGuestLoginSuccess(final String resultParam) {

        CCLog.d("onGuestLoginSuccess:" + resultParam);

        JSONObject json = CCUtil.parseModelReturn(resultParam).optJSONObject("data");

        CCDialogUtil.loadingDismiss();
        CCSystem.getInstance().saveLoginedUser(resultParam);
        CCUser user = CCSystem.getInstance().getLoginedUser();
        CCAnalyse.setUid(user.getUid());
        saveCacheUser(resultParam);

        if (user.getPh().equals("")) {
            CCActivity.to("cc_page_guest_bind", null);
        }else {


            // Any exception in this block is caught and ignored, so nothing after the failing step
            // runs. The first save and cache write made above remain, but no event, callback or
            // success dialog follows.
            try {
                JSONObject jsonObject_0 = new JSONObject(resultParam);
                JSONObject jsonObject = new JSONObject(jsonObject_0.getString("data"));
                jsonObject.put("gt", "0");
                jsonObject_0.put("data", jsonObject);
                CCLog.d("onGuestLoginSuccess:" + jsonObject_0.toString());

                CCSystem.getInstance().saveLoginedUser(jsonObject_0.toString());
                CCUser user1 = CCSystem.getInstance().getLoginedUser();
                CCAnalyse.setUid(user1.getUid());

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("from", "CMDUNL_S");
                params.put("ltp", "5");
                CCAnalyse.onEvent("OKLOGIN_S", params, false);

                saveCacheUser(jsonObject_0.toString());

                String mUserName = TextUtils.isEmpty(user1.getUn()) ? user1.getPh() : user1.getUn();

                CCResult.sdkCallBack("0", user1);
                CCDialogUtil.success(mUserName);

            }catch (Exception e){

            }

        }
    }

    /**
     * The data object goes through saveCacheUserOne whenever it is present. A second save through
     * saveCacheUser happens only when the top-level object, not data, has a non-empty un or ph.
     * Unparseable input or a missing data object leaves the cache untouched.
     */
    private void saveCacheUser(String resultParam) {
        try {
            JSONObject json = new JSONObject(resultParam);
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                CCCacheManager.getInstance(mContext).saveCacheUserOne(dataJson);
                if (!TextUtils.isEmpty(json.optString("un"))
                        || !TextUtils.isEmpty(json.optString("ph"))) {
                    CCCacheManager.getInstance(mContext).saveCacheUser(dataJson);
                }
            }
        } catch (JSONException e) {
        }
    }

}
