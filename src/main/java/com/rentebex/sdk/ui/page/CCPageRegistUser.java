/*
 * Shows the username and password registration form and turns a valid submission into a logged-in
 * user. onClick maps the clicked view to its widget name and then does one of several things:
 * toggles password visibility, flips the agreement checkbox, opens one of two agreement pages,
 * switches to the captcha page, or calls onRegist. onRegist checks the input locally, shows a
 * loading dialog and sends the name and password through CCRegistModel.RegistUnPwd. On success the
 * callback stores the reply as the logged-in user, with an AES-encrypted copy of the password
 * added. It then reads that user back, logs analytics events, calls the SDK callback with "0" and
 * shows the success dialog.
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
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCRegistModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCPageRegistUser extends CCPage {

    /**
     * Created on the first getInstance call and reused for every later display.
     */
    private static CCPageRegistUser mInstance;

    private EditText mUn;
    private EditText mPwd;
    private CheckBox mShowPwd;
    private TextView mShowPwdText;
    private Button mRegist;
    private CheckBox mEula;
    private TextView mLogin;

    public static CCPageRegistUser getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageRegistUser();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();

        // The display event is logged each time init runs, before the views are looked up.
        CCAnalyse.onEvent("URDIS",null,false);
        mUn = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("et_un", "id", mContext.getPackageName()));
        mPwd = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("ed_pwd", "id", mContext.getPackageName()));
        mShowPwd = (CheckBox) mContentView.findViewById(mContext.getResources().getIdentifier("cb_show_pwd", "id", mContext.getPackageName()));
        mShowPwdText = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("tv_show_pwd", "id", mContext.getPackageName()));
        mRegist = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("bt_regist", "id", mContext.getPackageName()));
        mEula = (CheckBox) mContentView.findViewById(mContext.getResources().getIdentifier("cb_eula", "id", mContext.getPackageName()));
        mLogin = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("tv_login", "id", mContext.getPackageName()));

        mWidgetsToRelease.add(mUn);
        mWidgetsToRelease.add(mPwd);
        mWidgetsToRelease.add(mShowPwd);
        mWidgetsToRelease.add(mShowPwdText);
        mWidgetsToRelease.add(mRegist);
        mWidgetsToRelease.add(mEula);
        mWidgetsToRelease.add(mLogin);

        // onClick reacts only to some of these names; clicks on the others reach only
        // super.onClick.
        setButtonListener("et_phone");
        setButtonListener("ed_pwd");
        setButtonListener("cb_show_pwd");
        setButtonListener("tv_show_pwd");
        setButtonListener("bt_regist");
        setButtonListener("cb_eula");
        setButtonListener("tv_eula");
        setButtonListener("bt_eula");
        setButtonListener("bt_eula_Privacy");

        setButtonListener("tv_login");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String objectName = CCUtil.getWidgetName(mContext, v.getId());

        if (objectName.equals("cb_show_pwd") || objectName.equals("tv_show_pwd")) {
            CCUtil.onClickShowPwd(v, mShowPwd, mShowPwdText, mPwd);
        } else if (objectName.equals("tv_eula")) {
            // Tapping the agreement label toggles the checkbox, so the text and the box both
            // change the state that onRegist checks.
            mEula.setChecked(!mEula.isChecked());
        }else if (objectName.equals("bt_eula")) {
            CCActivity.to("cc_page_registration_agreement",null);
        }else if (objectName.equals("bt_eula_Privacy")) {
            CCActivity.to("cc_page_registration_agreement_privacy",null);
        } else if (objectName.equals("tv_login")) {
            // This link leads to the captcha page with process_type set to PROCESS_REGIST_CAPTCHA
            // instead of submitting this form.
            CCAnalyse.onEvent("URBAL",null,false);
            Bundle bundle = new Bundle();
            bundle.putInt("process_type", PROCESS_REGIST_CAPTCHA);
            CCActivity.to("cc_page_regist_captcha", bundle);
        } else if (objectName.equals("bt_regist")) {
            CCAnalyse.onEvent("URBAR",null,false);
            onRegist();
        }
    }

    /**
     * Runs the checks in order and shows only the first failure: agreement not accepted, either
     * field empty, username shorter than 4 or rejected by CheckUserNameChar, password shorter than
     * 6, then password rejected by CheckPassWordChar. For example "ab1" with "secret1" and the box
     * checked stops at USERNAME_INVALID, and the password is never checked.
     */
    private void onRegist() {
        // Both fields are trimmed, so the lengths checked and the values sent exclude leading and
        // trailing spaces.
        String un = mUn.getText().toString().trim();

        String pwd = mPwd.getText().toString().trim();

        if (!mEula.isChecked()){
            showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
            return;
        }
        if (TextUtils.isEmpty(un) || TextUtils.isEmpty(pwd)) {
            showErrorInfo(CCResultUtil.UN_PWD_EMPTY);
            return;
        } else if (un.length() < 4 || CCUtil.CheckUserNameChar(un) != 0) {
            showErrorInfo(CCResultUtil.USERNAME_INVALID);
            return;
        } else if (pwd.length() < 6) {
            showErrorInfo(CCResultUtil.PASSWORD_LENGTH_ERROR);
            return;
        } else if (CCUtil.CheckPassWordChar(pwd) != 0) {
            showErrorInfo(CCResultUtil.PASSWORD_INVALID);
            return;
        }

        CCDialogUtil.loading(CCUtil.getResString(mContext, "cc_loading_1"));
        // pwd is captured by the callback, so the same trimmed password is the one encrypted into
        // the saved reply.
        CCRegistModel.RegistUnPwd(un, pwd, CCSystem.getInstance().getAppId(),new CCISDKHttpCallBackHandler(){
            public void onCallBack(String tagInfo) {
                CCDialogUtil.loadingDismiss();
                CCLog.d("注册：" + tagInfo);
                // A true result from foundModelError is handled as failure and logs the reply's
                // res value with the source UserRegist.
                boolean bRet = foundModelError(tagInfo);
                if(bRet) {
                    JSONObject jsonData = CCUtil.parseModelReturn(tagInfo);
                    String res = jsonData.optString("res");
                    Map<String, Object> mapMdt = new HashMap<String, Object>();
                    mapMdt.put("from","UserRegist");
                    mapMdt.put("res",res);
                    CCAnalyse.onEvent("URDIS_CMDRA_F",mapMdt,false);
                }
                else{
                    // The AES-encrypted password is written into data.paw of the reply before it
                    // is saved, so the stored user carries it. An exception here shows 系统异常 and
                    // stops, so no earlier user is reported as the new one.
                    try{
                        // store the encrypted password with the saved user
                        String encode = AESUtils.encrypt(CCActivity.aestag,pwd);
                        // getJSONObject throws when the reply has no data object, which sends
                        // control to the catch below.
                        JSONObject obj = new JSONObject(tagInfo);
                        obj.getJSONObject("data").put("paw",encode);
                        CCSystem.getInstance().saveLoginedUser(obj.toString());
                    }catch (Exception e){
                        showErrorInfos("系统异常");
                        return;
                    }
                    // The user is read back after saving, so uid, phone and name come from the
                    // stored server reply rather than the form.
                    CCUser u = CCSystem.getInstance().getLoginedUser();
                    // The analytics uid is set before the success events below are sent.
                    CCAnalyse.setUid(u.getUid());
                    String ph = u.getPh();
                    // This un shadows the typed name: it is the saved user's name, falling back to
                    // the phone when that is empty, and it is what the success dialog shows.
                    String un = TextUtils.isEmpty(u.getUn()) ? ph : u.getUn();
                    Map<String, Object> mapMdt = new HashMap<String, Object>();
                    mapMdt.put("from","UserRegist");
                    mapMdt.put("ltp","1");
                    CCAnalyse.onEvent("URDIS_CMDRA_S",mapMdt,false);
                    // A new map is built for the second event rather than reusing the first one
                    // already handed to CCAnalyse.
                    mapMdt = new HashMap<String, Object>();
                    mapMdt.put("from","UserRegist");
                    mapMdt.put("ltp","1");
                    CCAnalyse.onEvent("CMDUNL_S",mapMdt,false);
                    // The SDK callback with "0" runs before the success dialog is shown.
                    CCResult.sdkCallBack("0", u);
                    CCDialogUtil.success(un);
                }
            }
        });
    }
}
