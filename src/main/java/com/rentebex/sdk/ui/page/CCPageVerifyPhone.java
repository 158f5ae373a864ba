/*
 * Runs the screen where the user types the SMS code sent to a phone number and uses it to log in.
 * On each init it shows the masked number, logs display events and starts a 60-second countdown
 * that hides the resend link until the count ends. A background Timer only posts tick messages;
 * mUIHandler changes mCountTime and the views, and stopCounter tears the Timer down. Once the code
 * view is full, the code goes to CCLoginModel.LoginCode. On success the user is saved and then
 * either reported as logged in or sent to the frozen page when the account carries a
 * canceling_time.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.sdk.Interface.CKUnionSDK;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.ui.widget.VerifyCodeView;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPageVerifyPhone extends CCPage {

    public static final int TYPE_RESET = 0;
    public static final int TYPE_REGIST = 1;
    public static final int TYPE_BIND = 2;

    /**
     * Countdown length in seconds; the timer ticks once every 1000 ms, so the count runs for about
     * this many seconds.
     */
    private static final int COUNTDOWN_TIME = 60;

    /**
     * Message codes the timer thread posts to mUIHandler, so that all view updates happen on the
     * handler's thread.
     */
    private static final int MSG_COUNTING = 0;
    private static final int MSG_COUNTED = 1;

    /**
     * Lazily created by getInstance and kept for later calls, so fields such as mPhone and the
     * timer carry over from one display to the next.
     */
    private static CCPageVerifyPhone mInstance;

    private VerifyCodeView mVerifyCodeView; // 验证码输入
    private TextView mResend; // 再次发送
    private TextView mCountdown; // 倒计时字样
    private LinearLayout mCountdownArea; // 倒计时区域
    private TextView cc_verify_phone;
    private Button btn_close;
    /**
     * Seconds left. Only the handler changes it; the timer thread just reads it to choose which
     * message to send.
     */
    private int mCountTime = COUNTDOWN_TIME; // 倒计时

    private String mPhone; // 手机号

    /**
     * mCounter and mTimer are recreated by each startCounter and set to null by stopCounter.
     */
    private TimerTask mCounter;

    private Timer mTimer;

    /**
     * Keeps the first three and last characters and replaces indexes 3 to 6 with four asterisks,
     * e.g. "13812345678" becomes "138****5678"; null or empty input gives "".
     */
    public static String phoneMask(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            return new StringBuilder(phone).replace(3, 7, "****").toString();
        }
        return "";
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the page, which is where
     * the countdown views are changed.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_COUNTING: // 倒计时中
                    // Trace: the count starts at 60 and the first tick shows 59. After 60 ticks it
                    // shows 0, and the next tick sees 0 and sends MSG_COUNTED instead.
                    mCountTime--;
                    mCountdown.setText(String.valueOf(mCountTime) + CCUtil.getResString(mContext, "cc_verify_phone_4"));
                    break;
                case MSG_COUNTED: // 倒计时完成
                    stopCounter(true);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Every call after the first returns the same object.
     */
    public static CCPageVerifyPhone getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageVerifyPhone();
        }
        return mInstance;
    }

    @Override
    protected void setParam(Bundle bundle) {
        super.setParam(bundle);
        // The number read here is used for the masked label and for both the login and the resend
        // requests.
        mPhone = bundle.getString("phone");
    }

    @Override
    public void init() {
        super.init();
        // The display event depends on which page opened this one; if the name matches none of
        // these four, no event is sent.
        if (getFromName().equals("cc_page_reset_pwd")) {
            CCAnalyse.onEvent("RPVPDIS", null, false);
        } else if (getFromName().equals("cc_page_regist_failure")) {
            CCAnalyse.onEvent("OFVPDIS", null, false);
        } else if (getFromName().equals("cc_page_regist_captcha")) {
            CCAnalyse.onEvent("PRVPDIS", null, false);
        } else if (getFromName().equals("cc_page_guest_bind")) {
            CCAnalyse.onEvent("BPVPDIS", null, false);
        }

        //显示输入验证码界面
        Bundle args = new Bundle();
        args.putString("EventType", "SDK_PHONE_VERIFY_CODE_VIEW");
        args.putString("Extension","输入验证码界面");
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(args);

        // Views are looked up by resource name at runtime, so the layout must contain ids with
        // exactly these names.
        mVerifyCodeView = (VerifyCodeView) mContentView.findViewById(mContext.getResources().getIdentifier("et_yanzhengma", "id", mContext.getPackageName()));
        mResend = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("tv_resend_captcha", "id", mContext.getPackageName()));
        mCountdown = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("tv_countdown", "id", mContext.getPackageName()));
        mCountdownArea = (LinearLayout) mContentView.findViewById(mContext.getResources().getIdentifier("ll_countdown", "id", mContext.getPackageName()));
        btn_close = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("btn_close", "id", mContext.getPackageName()));
        cc_verify_phone = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("cc_verify_phone", "id", mContext.getPackageName()));

        // Added to the base page's release list along with the other looked-up widgets.
        mWidgetsToRelease.add(mResend);
        mWidgetsToRelease.add(mCountdown);
        mWidgetsToRelease.add(mCountdownArea);
        mWidgetsToRelease.add(mVerifyCodeView);
        mWidgetsToRelease.add(btn_close);
        mWidgetsToRelease.add(cc_verify_phone);

        cc_verify_phone.setText("验证码已发送至 " + phoneMask(mPhone));

        setButtonListener("et_captcha");
        setButtonListener("tv_resend_captcha");
        setButtonListener("bt_regist");

        // Fires when the code view reports a complete entry; the entered text goes straight to
        // onClickRegist, and an invalid entry does nothing.
        mVerifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                CCAnalyse.onEvent("PROFBAR", null, false);
                CCLog.i("verifyCodeView.getEditContent():" + mVerifyCodeView.getEditContent());
                //提交验证码
                onClickRegist(mVerifyCodeView.getEditContent());
            }

            @Override
            public void invalidContent() {

            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭输入验证码界面
                Bundle args = new Bundle();
                args.putString("EventType", "SDK_PHONE_VERIFY_CODE_VIEW_CLOSE_BUTTON");
                args.putString("Extension","关闭输入验证码界面");
                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(args);
                // Logs the close event and then leaves through the base page's back handling.
                onBack();
            }
        });
        // The countdown starts on every init, so the resend link stays hidden until 60 ticks have
        // passed.
        startCounter();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Clicks are told apart by resource name, not by view id. Only the resend link is acted on
        // here.
        String widgetName = CCUtil.getWidgetName(mContext, view.getId());
        if (widgetName.equals("tv_resend_captcha")) {
            Map<String, Object> uidmap = new HashMap<>();
            uidmap.put("from", "PhoneVerifyRegist");
            CCAnalyse.onEvent("RSVBA", uidmap, false);
            //输入验证码界面点击按钮重新获取验证码
            Bundle args = new Bundle();
            args.putString("EventType", "SDK_PHONE_VERIFY_CODE_VIEW_RETRIEVE_BUTTON");
            args.putString("Extension","输入验证码界面点击按钮重新获取验证码");
            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(args);

            // The loading dialog opened here is dismissed in the resendCaptcha callback, whether
            // the request succeeds or fails.
            CCDialogOneUtils.loading(CCUtil.getResString(mContext, "cc_loading_1"));
            resendCaptcha();
        }
    }

    @Override
    public void onFinish() {
        // Cancels the timer without touching the views, so no new ticks are scheduled once the
        // page is finishing.
        stopCounter(false);
        super.onFinish();
    }

    /**
     * 开始倒计时
     */
    private void startCounter() {
        mCountTime = COUNTDOWN_TIME; // 重置一下时间
        mCountdown.setText(String.valueOf(mCountTime) + CCUtil.getResString(mContext, "cc_verify_phone_4"));
        mCountdownArea.setVisibility(View.VISIBLE); // 显示计时
        mResend.setVisibility(View.INVISIBLE); // 隐藏重发

        // The first tick comes one second after start, then one every second. run() never changes
        // the count itself; it only posts a message for the handler.
        mTimer = new Timer();
        mCounter = new TimerTask() {
            @Override
            public void run() {
                // Chooses the message by the current count: positive means decrement, zero means
                // finished.
                int msgType = (mCountTime > 0) ? MSG_COUNTING : MSG_COUNTED;
                Message uiMsg = mUIHandler.obtainMessage(msgType);
                mUIHandler.sendMessage(uiMsg);
            }
        };
        mTimer.schedule(mCounter, 1000, 1000);
    }

    /**
     * 停止倒计时
     * @param needResetUI 是否重置界面
     */
    private void stopCounter(boolean needResetUI) {
        // True when the countdown ends on its own, which swaps the countdown for the resend link.
        // onFinish passes false and leaves the views as they are.
        if (needResetUI) {
            mCountTime = COUNTDOWN_TIME; // 重置一下时间
            mCountdown.setText(String.valueOf(mCountTime) + CCUtil.getResString(mContext, "cc_verify_phone_4"));
            mCountdownArea.setVisibility(View.INVISIBLE); // 隐藏计时
            mResend.setVisibility(View.VISIBLE); // 显示重发
        }

        // Both are cancelled and set to null, so a second call, or a call made before any start,
        // skips the cancel.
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
     * 校验验证码并登录
     */
    private void onClickRegist(String verifyCode) {
        // 检查验证码
        if (verifyCode.length() < 6) {
            // Codes shorter than six characters are rejected locally, and no request is sent.
            showErrorInfo(CCResultUtil.CAPTCHA_INVALID);
            return;
        }

        CCDialogOneUtils.loading(CCUtil.getResString(mContext, "cc_loading_1"));

        // Submits the phone, the code and the app id. The callback closes the loading dialog
        // before branching.
        CCLoginModel.LoginCode(mPhone, verifyCode, CCSystem.getInstance().getAppId(), new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String result) {
                CCLog.d(result);
                CCDialogOneUtils.loadingDismiss();
                // On a model error only the res code is logged. The page stays open so the user
                // can enter the code again.
                if (foundModelError(result)) {
                    String resCode = CCUtil.parseModelReturn(result).optString("res");

                    Map<String, Object> uidmap = new HashMap<>();
                    uidmap.put("res", resCode);
                    CCAnalyse.onEvent("CMDRA_S", uidmap, false);
                    //输入验证码界面验证失败
                    Bundle args = new Bundle();
                    args.putString("EventType", "SDK_PHONE_VERIFY_CODE_VIEW_VERIFY_ERROR");
                    args.putString("Extension","输入验证码界面验证失败");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(args);
                } else {
                    //输入验证码界面验证成功
                    Bundle args = new Bundle();
                    args.putString("EventType", "SDK_PHONE_VERIFY_CODE_VIEW_VERIFY_SUCCESS");
                    args.putString("Extension","输入验证码界面验证成功");
                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(args);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        // The data field arrives as a JSON string and is parsed a second time to
                        // reach canceling_time and the user fields.
                        JSONObject data = new JSONObject(json.getString("data"));
                        CCDialogOneUtils.loadingDismiss();
                        // Must run before onLoginSuccess, which reads the user back through
                        // getLoginedUser.
                        CCSystem.getInstance().saveLoginedUser(json.toString());
                        // An absent, null or empty canceling_time counts as a normal login. Any
                        // other value opens the frozen page with dtl, uid, is_bind_phone and the
                        // raw result.
                        if (data.isNull("canceling_time")) {
                            onLoginSuccess(result);
                        } else {
                            String canceltime = data.getString("canceling_time");
                            if (TextUtils.isEmpty(canceltime)) {
                                onLoginSuccess(result);
                            } else {
                                Bundle args2 = new Bundle();
                                args2.putString("dtl", data.getString("dtl"));
                                args2.putString("uid", data.getString("uid"));
                                args2.putInt("is_bind_phone", data.getInt("is_bind_phone"));
                                args2.putString("result", result);
                                CCActivity.to("cc_page_frozen", args2);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(String result) {
        // Reads back the user that saveLoginedUser stored just before this call.
        CCUser user = CCSystem.getInstance().getLoginedUser();
        CCAnalyse.setUid(user.getUid());
        Map<String, Object> uidmap = new HashMap<>();
        uidmap.put("from", "OneClickRegist");
        uidmap.put("ltp", "2");
        CCAnalyse.onEvent("CMDRA_S", uidmap, false);
        saveCacheUser(result);
        // Shows the phone number when the user name is empty, e.g. for an account that has only a
        // phone.
        String username = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
        // Reports code "0" together with the user through the SDK callback, then shows the success
        // dialog.
        CCResult.sdkCallBack("0", user);
        CCDialogUtil.success(username);
    }

    /**
     * Caches the data object of the login response only when it is present as a JSON object.
     */
    private void saveCacheUser(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                CCCacheManager.getInstance(mContext).saveCacheUserOne(data);
            }
        }catch (JSONException e) {}
    }

    /**
     * 重新发送验证码
     */
    private void resendCaptcha() {
        // Asks for a new code for the same phone and app id, passing an empty string as the third
        // argument.
        CCLoginModel.ProauthrCode(mPhone, CCSystem.getInstance().getAppId(), "", new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String response) {
                CCLog.d(response);
                CCDialogOneUtils.loadingDismiss();
                // On failure the countdown is not restarted, so the resend link stays visible for
                // another try.
                if (foundModelError(response)) {
                    String resCode = CCUtil.parseModelReturn(response).optString("res");

                    Map<String, Object> uidmap = new HashMap<>();
                    uidmap.put("from", "LoginRegistPhone");
                    uidmap.put("res", resCode);
                    CCAnalyse.onEvent("CMDGVC_F", uidmap, false);
                } else {
                    Map<String, Object> uidmap = new HashMap<>();
                    uidmap.put("from", "LoginRegistPhone");
                    CCAnalyse.onEvent("CMDGVC_S", uidmap, false);
                    // The link can only be clicked after the earlier countdown has ended and been
                    // stopped, so no older timer is running when this starts a new one.
                    startCounter();
                }
            }
        });
    }
}
