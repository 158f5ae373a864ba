/*
 * Lets the logged-in user bind a phone number through a page object shared by getInstance.
 * getCaptcha checks the typed number, disables the code button and asks CCBindModel.BindthCode for
 * a code. On success it starts a 60-second countdown: a Timer thread posts one message per second
 * to mUIHandler, which updates the button text and at the end re-enables the button. getBindNext
 * checks the number and the code, calls CCBindModel.BindPhone, and on success stores the phone on
 * the logged-in CCUser and reports that user through CCResult.sdkCallBack. The uid received in
 * setParam goes with both requests, and the close button also reports the current user as a
 * success without binding.
 */
package com.rentebex.sdk.ui.page;

import android.annotation.SuppressLint;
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
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCCheckedUtils;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCBindModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCDeviceInfo;
import com.rentebex.sdkmodel.util.CCResultUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CCPagePhoneBind extends CCPage {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CCPagePhoneBind mInstance;
    private static final int MSG_COUNTING = 0;
    private static final int MSG_COUNTED = 1;
    private static final int COUNTDOWN_TIME = 60;
    /**
     * Seconds left on the countdown. startCounter and stopCounter(true) reset it to
     * COUNTDOWN_TIME, and it is decremented only in mUIHandler on each MSG_COUNTING.
     */
    private int mCountTime = COUNTDOWN_TIME;
    private EditText mPhone;
    private EditText phone_code;
    private Button phone_code_btn;
    private Button bind_btn;
    private Button btn_close;
    /**
     * User id read in setParam and sent with both the code request and the bind request.
     */
    private String uid;


    public static CCPagePhoneBind getInstance() {
        if(mInstance == null) {
            mInstance = new CCPagePhoneBind();
        }
        return mInstance;
    }


    /**
     * Both are null while no countdown runs. stopCounter cancels and clears them so startCounter
     * can build fresh ones, since a cancelled java.util.Timer cannot schedule again.
     */
    private Timer mTimer;
    private TimerTask mCounter;


    /**
     * Ticks arrive on the looper of the thread that created this Handler, so the button is changed
     * there and not on the Timer thread. Example: from 60 the first tick shows 59; after sixty
     * ticks the count is 0, so the next tick sends MSG_COUNTED, which re-enables the button and
     * resets the label.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_COUNTING:{
                mCountTime--;
                phone_code_btn.setText(String.valueOf(mCountTime) + CCUtil.getResString(mContext, "cc_verify_phone_4"));
                break;
            }
            case MSG_COUNTED: {
                phone_code_btn.setEnabled(true);
                stopCounter(true);
                break;
            }
            }
        }
    };

    /**
     * 停止计时器
     * @param needReset 是否需要重置状态
     */
    private void stopCounter(boolean needReset) {
        // With needReset the count returns to 60 and the button shows its idle label. In every
        // case the task and timer are cancelled so no further ticks are posted.
        if (needReset) {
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

    /**
     * 启动验证码倒计时器
     */
    private void startCounter() {
        // The full 60 seconds shows at once. The first tick comes one second later and then one
        // every second.
        mCountTime = COUNTDOWN_TIME;
        phone_code_btn.setText(String.valueOf(mCountTime) + CCUtil.getResString(mContext, "cc_verify_phone_4"));
        mTimer = new Timer();
        mCounter = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread picks counting or finished from the current count. The
                // decrement itself happens later in handleMessage.
                Message msg = mUIHandler.obtainMessage(mCountTime > 0 ? MSG_COUNTING : MSG_COUNTED);
                mUIHandler.sendMessage(msg);
            }
        };
        mTimer.schedule(mCounter, 1000L, 1000L);
    }
    /**
     * Empty, because each button gets its own listener in init.
     */
    @Override
    public void onClick(View v) {

    }
    @Override
    public void init() {
        super.init();
        // Every screen view and button tap first sends a Bundle with EventType and Extension to
        // the CKUnionSDK data breakpoint.
        Bundle data=new Bundle();
        data.putString("EventType","SDK_PHONE_BIND_VIEW");
        data.putString("Extension","绑定手机号界面");
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data);
        // Ids are resolved by name with getIdentifier in the host package. If the layout lacks
        // et_phone, phone_code, phone_code_btn, bind_btn or btn_close, findViewById returns null
        // for that view.
        mPhone = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("et_phone", "id", mContext.getPackageName()));
        phone_code = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("phone_code", "id", mContext.getPackageName()));
        phone_code_btn = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("phone_code_btn", "id", mContext.getPackageName()));
        bind_btn = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("bind_btn", "id", mContext.getPackageName()));
        btn_close = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("btn_close", "id", mContext.getPackageName()));

        mWidgetsToRelease.add(mPhone);
        mWidgetsToRelease.add(phone_code_btn);
        mWidgetsToRelease.add(bind_btn);
        mWidgetsToRelease.add(btn_close);

        // Closing skips binding but still completes login. It marks cc_login_type as "ok", logs
        // OKLOGIN_S with ltp 5, and hands the logged-in user back with result "0".
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                data.putString("EventType","SDK_PHONE_BIND_VIEW_CLOSE_BUTTON");
                data.putString("Extension","关闭绑定手机号界面");
                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data);

                CCCheckedUtils.putString(mContext, "cc_login_type","ok");
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("from", "CMDUNL_S");
                m.put("ltp", "5");
                CCAnalyse.onEvent("OKLOGIN_S", m, false);

                CCUser user = CCSystem.getInstance().getLoginedUser();
                // The success dialog shows the user name, or the phone when the name is empty. For
                // example, an empty un with ph set shows ph.
                String name = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
                CCResult.sdkCallBack("0",user);
                CCDialogUtil.success(name);
            }
        });

        phone_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                data.putString("EventType","SDK_PHONE_BIND_VIEW_PHONE_CODE_BUTTON");
                data.putString("Extension","绑定手机号界面获取验证码");
                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data);

                getCaptcha();
            }
        });

        bind_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                data.putString("EventType","SDK_PHONE_BIND_VIEW_BIND_BUTTON");
                data.putString("Extension","绑定手机号界面绑定按钮");
                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data);

                getBindNext();
            }
        });

        // BINDPH is logged once for each init call, besides the data breakpoint sent at the top.
        CCAnalyse.onEvent("BINDPH", null, false);

    }

    @Override
    protected void setParam(Bundle params) {
        super.setParam(params);
        // Reads "uid" from the Bundle used to open the page. A missing key leaves uid null.
        uid = params.getString("uid");
    }
    private void getCaptcha() {
        String phone = mPhone.getText().toString();
        // CheckPhone returns 0 for an accepted number; otherwise it returns an error code that
        // showErrorInfo displays, and no request is sent.
        int code = CCUtil.CheckPhone(phone);
        if(code != 0) {
            showErrorInfo(code);
            return;
        }
        // The button is disabled before the request so repeated taps cannot send a second one.
        // Only a failed response or the end of the countdown enables it again.
        phone_code_btn.setEnabled(false);
        CCDialogOneUtils.loading(CCUtil.getResString(mContext,"cc_loading_1"));
        // Sends the phone with the app id, the device ckid and uid. The loading dialog closes
        // first in the callback on both outcomes.
        CCBindModel.BindthCode(phone, CCSystem.getInstance().getAppId(), CCDeviceInfo.getInstance().getCkid(), uid,
                new CCISDKHttpCallBackHandler() {
                    @Override
                    public void onCallBack(String data) {
                        CCDialogOneUtils.loadingDismiss();
                        // foundModelError decides failure from the raw response. The failure path
                        // logs CMDGVC_F with the server's res field; the success path logs
                        // CMDGVC_S and starts the countdown.
                        if (foundModelError(data)) {
                            // 获取失败时允许重新获取验证码
                            phone_code_btn.setEnabled(true);
                            Bundle data1=new Bundle();
                            data1.putString("EventType","SDK_PHONE_BIND_VIEW_PHONE_CODE_ERROR");
                            data1.putString("Extension","绑定手机号界面获取验证码失败");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data1);

                            JSONObject json = CCUtil.parseModelReturn(data);
                            String res = json.optString("res");
                            Map<String, Object> m = new HashMap<String, Object>();
                            m.put("from", "BindPhoneCode");
                            m.put("res", res);
                            CCAnalyse.onEvent("CMDGVC_F", m, false);
                            return;
                        }else {
                            Bundle data1=new Bundle();
                            data1.putString("EventType","SDK_PHONE_BIND_VIEW_PHONE_CODE_SUCCESS");
                            data1.putString("Extension","绑定手机号界面获取验证码成功");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data1);

                            Map<String, Object> m = new HashMap<String, Object>();
                            m.put("from", "BindPhoneCode");
                            CCAnalyse.onEvent("CMDGVC_S", m, false);

                            startCounter();
                        }
                    }
                });
    }

    /**
     * bind_btn stays enabled during the request, so every tap with valid input sends another
     * BindPhone call.
     */
    private void getBindNext() {
        final String phone = mPhone.getText().toString();
        // The number is validated the same way as in getCaptcha. The code must then be non-empty,
        // and CCResultUtil.CODE_NULL is shown when it is empty.
        int code = CCUtil.CheckPhone(phone);
        if(code != 0) {
            showErrorInfo(code);
            return;
        }

        String phonecode = phone_code.getText().toString();
        if (TextUtils.isEmpty(phonecode)) {
            showErrorInfo(CCResultUtil.CODE_NULL);
            return;
        }

        CCDialogOneUtils.loading(CCUtil.getResString(mContext,"cc_loading_1"));
        // phone is final because the callback writes it into the user on success.
        CCBindModel.BindPhone(CCSystem.getInstance().getAppId(), phone, phonecode, uid, new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String data) {
                CCDialogOneUtils.loadingDismiss();
                // cc_login_type is set to "ok" on every response, before success or failure is
                // known.
                CCCheckedUtils.putString(mContext, "cc_login_type","ok");

                if (foundModelError(data)) {
                    Bundle data1=new Bundle();
                    data1.putString("EventType","SDK_PHONE_BIND_VIEW_BIND_ERROR");
                    data1.putString("Extension","绑定手机号界面绑定失败");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data1);

                    // Failure logs the same CMDGVC_F event as the code request; the two are told
                    // apart by from being BindPhone.
                    JSONObject json = CCUtil.parseModelReturn(data);
                    String res = json.optString("res");
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("from", "BindPhone");
                    m.put("res", res);
                    CCAnalyse.onEvent("CMDGVC_F", m, false);
                    return;
                }else {
                    Bundle data1=new Bundle();
                    data1.putString("EventType","SDK_PHONE_BIND_VIEW_BIND_SUCCESS");
                    data1.putString("Extension","绑定手机号界面绑定成功");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(data1);

                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("from", "BindPhone");
                    CCAnalyse.onEvent("CMDGVC_S", m, false);

                    CCUser user = CCSystem.getInstance().getLoginedUser();
                    // The shared CCUser gets the new phone first, so the name fallback below and
                    // the user passed to sdkCallBack already carry it.
                    user.setPh(phone);
                    String name = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
                    CCResult.sdkCallBack("0",user);
                    CCDialogUtil.success(name);
                }
            }
        });
    }
}
