/*
 * Drives the screen where a user picks a password, either to finish a one-click or captcha
 * registration or to reset a forgotten password. setParam fills the user name, uid, mid and type.
 * init binds the widgets by resource name, applies the type-specific text and logs a display
 * event. A submit click validates the trimmed password and calls setPassword. setPassword sends
 * ProPassword and, on success, chains a LoginPassword request with the same credentials. It then
 * saves the login response with an AES-encrypted copy of the password and hands the user to the
 * SDK callback. Analytics events at every step are labelled by mProcessType and, for one-click
 * registration, by the page the user came from.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.AESUtils;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.CCPersonalSettingsModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码页面
 */
public class CCPageSetNewPassword extends CCPage {
    // 输入密码Widget
    private EditText                  mPwd;
    // 进入游戏按钮
    private Button                    mEnterGame;
    // 显示密码
    private CheckBox                  mShowPwd;
    // 显示密码文字
    private TextView                  mShowPwdText;
    // 用户名
    private TextView                  mUn;

    /**
     * Warning text shown above the form; init hides it for TYPE_RESET, while TYPE_SET keeps the
     * layout default.
     */
    private TextView                  mWarning;

    // 用户名字符串
    private String                    mStrUn;
    // uid
    private String                    mStrUid;
    // mid
    private String                    mStrMid;

    // type
    private int                       mType;

    /**
     * One page object is shared by every caller of getInstance, so field values from an earlier
     * visit stay in place until setParam overwrites them.
     */
    private static CCPageSetNewPassword mInstance;

    // 设置新密码的type
    public static final int           TYPE_SET        = 0;
    // 重置密码的type
    public static final int           TYPE_RESET      = 1;

    /**
     * Creates the page lazily on first call and returns that same object on every later call.
     */
    public static CCPageSetNewPassword getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageSetNewPassword();
        }
        return mInstance;
    }

    @Override
    public void init() {
        // Base page setup runs first; the lookups below then use mContentView and mContext.
        super.init();

        // Logs the display event for the current flow. In the one-click flow the origin page picks
        // the "from" tag, and both the registration-failure page and the phone-verification page
        // are tagged OneClickRegistFailed. An origin not listed logs nothing.
        if (mProcessType == PROCESS_RESET_PWD) {
            CCAnalyse.onEvent("RPSNDIS",null,false);
        } else if (mProcessType == PROCESS_REGIST_1CLICK) {
            if (getFromName().equals("cc_page_regist_akey")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegist");
                CCAnalyse.onEvent("SPDIS",map,false);
            } else if (getFromName().equals("cc_page_regist_failure")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                CCAnalyse.onEvent("SPDIS",map,false);
            } else if (getFromName().equals("cc_page_verify_phone")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "OneClickRegistFailed");
                CCAnalyse.onEvent("SPDIS",map,false);
            }
        } else if (mProcessType == PROCESS_REGIST_CAPTCHA) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("from", "PhoneVerifyRegist");
            CCAnalyse.onEvent("SPDIS",null,false);
        }

        // Widgets are looked up through getIdentifier by name in the host package, so the layout
        // must define these exact id names.
        mWarning = (TextView) mContentView.findViewById(mContext.getResources()
                .getIdentifier("tv_warning", "id", mContext.getPackageName()));
        // 用户名
        mUn = (TextView) mContentView.findViewById(mContext.getResources()
                .getIdentifier("tv_un", "id", mContext.getPackageName()));
        // 密码
        mPwd = (EditText) mContentView.findViewById(mContext.getResources()
                .getIdentifier("et_pwd", "id", mContext.getPackageName()));
        // 登陆按钮
        mEnterGame = (Button) mContentView.findViewById(mContext.getResources()
                .getIdentifier("bt_pwd", "id", mContext.getPackageName()));
        // 显示密码
        mShowPwd = (CheckBox) mContentView.findViewById(mContext.getResources()
                .getIdentifier("cb_show_pwd", "id", mContext.getPackageName()));
        // 显示密码文字
        mShowPwdText = (TextView) mContentView.findViewById(mContext.getResources()
                .getIdentifier("tv_show_pwd", "id", mContext.getPackageName()));

        // Collects the bound widgets in the base page's mWidgetsToRelease list.
        mWidgetsToRelease.add(mWarning);
        mWidgetsToRelease.add(mUn);
        mWidgetsToRelease.add(mPwd);
        mWidgetsToRelease.add(mEnterGame);
        mWidgetsToRelease.add(mShowPwd);
        mWidgetsToRelease.add(mShowPwdText);

        // Listeners are attached by widget name; onClick maps the clicked id back to the same name
        // with getWidgetName, so these strings must match the names compared there.
        setButtonListener("et_pwd");
        setButtonListener("bt_pwd");
        setButtonListener("cb_show_pwd");
        setButtonListener("tv_show_pwd");

        // 设置用户名
        mUn.setText(mStrUn);

        // 根据type设置信息
        if (mType == TYPE_RESET) {
            mWarning.setVisibility(View.GONE);
            String strEnterGame = CCUtil.getResString(mContext, "cc_set_new_password_6");
            mEnterGame.setText(strEnterGame);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Turns the clicked view id back into its resource name so the branches below can compare
        // names instead of ids.
        String btName = CCUtil.getWidgetName(mContext, v.getId());
        // Both the checkbox and its label toggle password visibility through one helper that
        // receives all three widgets.
        if (btName.equals("cb_show_pwd") || btName.equals("tv_show_pwd")) {
            CCUtil.onClickShowPwd(v, mShowPwd, mShowPwdText, mPwd);
        } else if (btName.equals("bt_pwd")) {
            //数数
            if (mProcessType == PROCESS_RESET_PWD) {
                CCAnalyse.onEvent("RPNBA",null,false);
            } else if (mProcessType == PROCESS_REGIST_1CLICK) {
                if (getFromName().equals("cc_page_regist_akey")) {
                    CCAnalyse.onEvent("OKSPBAEG",null,false);
                } else if (getFromName().equals("cc_page_regist_failure")) {
                    CCAnalyse.onEvent("OFSPBAEG",null,false);
                } else if (getFromName().equals("cc_page_verify_phone")) {
                    CCAnalyse.onEvent("OFSPBAEG",null,false);
                }
            } else if (mProcessType == PROCESS_REGIST_CAPTCHA) {
                CCAnalyse.onEvent("PRSPBAEG",null,false);
            }
            // 用户输入密码
            String strPwd = mPwd.getText().toString().trim();
            // 密码为空
            if (TextUtils.isEmpty(strPwd)) {
                showErrorInfo(CCResultUtil.PASSWORD_EMPTY);
                return;
            }
            // The minimum of 6 is measured after trimming, so "12345" is rejected with
            // PASSWORD_LENGTH_ERROR; this method sets no upper bound.
            if (strPwd.length() < 6) {
                showErrorInfo(CCResultUtil.PASSWORD_LENGTH_ERROR);
                // 密码位数不符合要求
                return;
            }
            // Any non-zero result from CheckPassWordChar rejects the password, and the exact code
            // is not shown to the user.
            if (CCUtil.CheckPassWordChar(strPwd)!=0) {
                // 密码字符不符合要求
                showErrorInfo(CCResultUtil.PASSWORD_INVALID);
                return;
            }

            // Reached only when all three checks pass; each failed check shows its own error and
            // returns first.
            setPassword(strPwd);
        }
    }

    @Override
    protected void setParam(Bundle params) {
        // Reads the launch parameters; init displays mStrUn and reads mType, and setPassword sends
        // mStrUid and mStrMid.
        super.setParam(params);
        // un
        mStrUn = params.getString("un");
        // When "un" is missing or empty the phone number from "ph" is used instead, so mStrUn may
        // hold a phone number; setPassword later tests that to choose the login type.
        if (TextUtils.isEmpty(mStrUn)) {
            mStrUn = params.getString("ph");
        }
        // uid
        mStrUid = params.getString("uid");
        // mid
        mStrMid = params.getString("mid");
        // type
        mType = params.getInt("type");

    }


    /**
     * 设置新密码
     */
    private void setPassword(final String pwd) {
        String strMsg;
        // The loading text depends on the mode: cc_loading_8 for setting and cc_loading_7 for
        // resetting.
        if (mType == TYPE_SET) {
            strMsg = CCUtil.getResString(mContext, "cc_loading_8");
        } else {
            strMsg = CCUtil.getResString(mContext, "cc_loading_7");
        }
        // The loading dialog stays up until the response arrives; the callback dismisses it first,
        // on both success and failure.
        CCDialogUtil.loading(strMsg);
        // 设置新密码
        CCPersonalSettingsModel.ProPassword(mStrUid, mStrMid, pwd, CCSystem.getInstance().getAppId(),
                new CCISDKHttpCallBackHandler() {

                    @Override
                    public void onCallBack(String httpResponse) {
                        // Dismissed before the error check, so no failure path leaves the dialog
                        // on screen.
                        CCDialogUtil.loadingDismiss();
                        // When foundModelError reports a failed response, the server's "res" value
                        // is logged under the current flow and the method returns, so no login is
                        // tried.
                        if (foundModelError(httpResponse)) {
                            //数数
                            if (mProcessType == PROCESS_RESET_PWD) {
                                // Reads the server's result code so the failure event records why
                                // the change was refused.
                                String errorInfo = CCUtil.parseModelReturn(httpResponse).optString("res");
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("res", errorInfo);
                                CCAnalyse.onEvent("RPCMDRP_F",map,false);
                            } else if (mProcessType == PROCESS_REGIST_1CLICK) {
                                if (getFromName().equals("cc_page_regist_akey")) {
                                    String errorInfo = CCUtil.parseModelReturn(httpResponse).optString("res");
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("res", errorInfo);
                                    map.put("from", "OneClickRegist");
                                    CCAnalyse.onEvent("CMDSP_F",map,false);
                                } else if (getFromName().equals("cc_page_regist_failure")) {
                                    String errorInfo = CCUtil.parseModelReturn(httpResponse).optString("res");
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("res", errorInfo);
                                    map.put("from", "OneClickRegistFailed");
                                    CCAnalyse.onEvent("CMDSP_F",map,false);
                                } else if (getFromName().equals("cc_page_verify_phone")) {
                                    String errorInfo = CCUtil.parseModelReturn(httpResponse).optString("res");
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("res", errorInfo);
                                    map.put("from", "OneClickRegistFailed");
                                    CCAnalyse.onEvent("CMDSP_F",map,false);
                                }
                            } else if (mProcessType == PROCESS_REGIST_CAPTCHA) {
                                String errorInfo = CCUtil.parseModelReturn(httpResponse).optString("res");
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("res", errorInfo);
                                map.put("from", "PhoneVerifyRegist");
                                CCAnalyse.onEvent("CMDSP_F",map,false);
                            }
                            return;
                        }
                        //数数
                        if (mProcessType == PROCESS_RESET_PWD) {
                            CCAnalyse.onEvent("RPCMDRP_S",null,false);
                        } else if (mProcessType == PROCESS_REGIST_1CLICK) {
                            if (getFromName().equals("cc_page_regist_akey")) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("from", "OneClickRegist");
                                CCAnalyse.onEvent("CMDSP_S",map,false);
                            } else if (getFromName().equals("cc_page_regist_failure")) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("from", "OneClickRegistFailed");
                                CCAnalyse.onEvent("CMDSP_S",map,false);
                            } else if (getFromName().equals("cc_page_verify_phone")) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("from", "OneClickRegistFailed");
                                CCAnalyse.onEvent("CMDSP_S",map,false);
                            }
                        } else if (mProcessType == PROCESS_REGIST_CAPTCHA) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("from", "PhoneVerifyRegist");
                            CCAnalyse.onEvent("CMDSP_S",map,false);
                        }
                        // 密码设置成功，直接登入游戏
                        String msg;
                        // A second loading dialog covers the automatic login, titled by mode and
                        // passed cc_loading_3 as its second text.
                        if (mType == TYPE_SET) {
                            msg = CCUtil.getResString(mContext, "cc_loading_10");
                        } else {
                            msg = CCUtil.getResString(mContext, "cc_loading_9");
                        }
                        CCDialogUtil.loading(msg,
                                CCUtil.getResString(mContext, "cc_loading_3"));

                        // 判断是否为手机号：用户名登录为1，手机号登录为2
                        int ltp = 1;
                        // Login type 2 is used only when CheckPhone returns 0 for mStrUn, and any
                        // other result keeps 1; so a name filled from "ph" that passes the check
                        // logs in as a phone user.
                        if (CCUtil.CheckPhone(mStrUn) == 0) {
                            ltp = 2;
                        }
                        // Logs in at once with the password just set, so the user does not have to
                        // type it again.
                        CCLoginModel.LoginPassword(mStrUn, pwd, ltp, CCSystem.getInstance().getAppId(),
                                new CCISDKHttpCallBackHandler() {

                                    @Override
                                    public void onCallBack(String httpResponse) {
                                        // Closes the login loading dialog on both success and
                                        // failure.
                                        CCDialogUtil.loadingDismiss();
                                        if (!foundModelError(httpResponse)) {
                                            // 对密码进行AES加密操作
                                            String encryptPwd = AESUtils.encrypt(CCActivity.aestag, pwd);
                                            JSONObject obj = null;
                                            try {
                                                // 保存加密后的密码
                                                obj = new JSONObject(httpResponse);
                                                obj.getJSONObject("data").put("paw", encryptPwd);
                                            } catch (JSONException exp) {
                                                exp.printStackTrace();
                                            }

                                            // 设置需要保存的用户信息，返回登录信息
                                            CCSystem.getInstance().saveLoginedUser(obj.toString());
                                            // 返回登录信息
                                            CCUser user = CCSystem.getInstance().getLoginedUser();
                                            //数数
                                            CCAnalyse.setUid(user.getUid());
                                            // In the reset flow the login type is copied from the
                                            // response's data.ltp, while both registration flows
                                            // log a fixed ltp of 2.
                                            if (mProcessType == PROCESS_RESET_PWD) {
                                                String strLtp = CCUtil
                                                        .parseModelReturn(httpResponse).optJSONObject("data")
                                                        .optString("ltp");
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("from", "ResetPassword");
                                                map.put("ltp", strLtp);
                                                CCAnalyse.onEvent("CMDUNL_S",map,false);
                                            } else if (mProcessType == PROCESS_REGIST_1CLICK) {
                                                if (getFromName().equals("cc_page_regist_akey")) {
                                                    Map<String, Object> map = new HashMap<String, Object>();
                                                    map.put("from", "OneClickRegist");
                                                    map.put("ltp",2);
                                                    CCAnalyse.onEvent("CMDUNL_S",map,false);
                                                } else if (getFromName().equals("cc_page_regist_failure")) {
                                                    Map<String, Object> map = new HashMap<String, Object>();
                                                    map.put("from", "OneClickRegistFailed");
                                                    map.put("ltp",2);
                                                    CCAnalyse.onEvent("CMDUNL_S",map,false);
                                                } else if (getFromName().equals("cc_page_verify_phone")) {
                                                    Map<String, Object> map = new HashMap<String, Object>();
                                                    map.put("from", "OneClickRegistFailed");
                                                    map.put("ltp",2);
                                                    CCAnalyse.onEvent("CMDUNL_S",map,false);
                                                }
                                            } else if (mProcessType == PROCESS_REGIST_CAPTCHA) {
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("from", "PhoneVerifyRegist");
                                                map.put("ltp",2);
                                                CCAnalyse.onEvent("CMDUNL_S",map,false);
                                            }
                                            // The dialog greets the user by user name, or by phone
                                            // number when the user name is empty.
                                            String userName = TextUtils.isEmpty(user.getUn()) ? user.getPh()
                                                    : user.getUn();
                                            // 回调登录成功
                                            CCResult.sdkCallBack("0", user);
                                            // 直接进入游戏的弹出框
                                            CCDialogUtil.success(userName);
                                        } else {
                                            //数数
                                            if (mProcessType == PROCESS_RESET_PWD) {
                                                String strRes = CCUtil.parseModelReturn(httpResponse).optString("res");
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("from", "ResetPassword");
                                                map.put("res", strRes);
                                                CCAnalyse.onEvent("CMDUNL_F",map,false);
                                            }
                                        }
                                    }

                                });
                    }
                });
    }
}
