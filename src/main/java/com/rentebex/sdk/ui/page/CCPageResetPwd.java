/*
 * Shows the page where a player enters a phone number to request a verification code for resetting
 * a password. onClick sends bt_get_captcha to getCaptcha, and sends tv_click_here to an
 * ACTION_VIEW intent for a URI read from the string resource cc_set_new_password_7. getCaptcha
 * validates the phone, shows a loading dialog and calls CCLoginModel.ProauthpCode. Only on success
 * does it open cc_page_verify_phone with the phone and CCPageVerifyPhone.TYPE_RESET.
 */
package com.rentebex.sdk.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//获取验证码
public class CCPageResetPwd extends CCPage {

    /**
     * Created on the first getInstance call and reused for every later display.
     */
    private static CCPageResetPwd mInstance;
    private EditText mPhone;
    private CheckBox mEula;

    public static CCPageResetPwd getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageResetPwd();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
        CCAnalyse.onEvent("RPDIS", null, false);
        mEula = (CheckBox) mContentView.findViewById(mContext.getResources().getIdentifier("cb_accept_eula", "id", mContext.getPackageName()));
        mPhone = (EditText) mContentView.findViewById(mContext.getResources().getIdentifier("et_phone", "id", mContext.getPackageName()));
        mWidgetsToRelease.add(mEula);
        mWidgetsToRelease.add(mPhone);
        setButtonListener("et_phone");
        setButtonListener("bt_get_captcha");
        setButtonListener("bt_eula");
        setButtonListener("tv_click_here");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String objectName = CCUtil.getWidgetName(mContext, v.getId());
        if (objectName.equals("bt_get_captcha")) {
            Map<String, Object> mapMdt = new HashMap<String, Object>();
            mapMdt.put("from","ResetPassword");
            CCAnalyse.onEvent("RPDIS_Click_Captcha",mapMdt,false);
            getCaptcha();
        } else if (objectName.equals("tv_click_here")) {
            CCAnalyse.onEvent("RPBACH",null,false);
            Uri uri = Uri.parse(CCUtil.getResString(mContext, "cc_set_new_password_7"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            CCActivity.getCurrent().startActivity(intent);
        }
    }

    private void getCaptcha(){
        // The phone is used exactly as typed, without trimming, for the check, the request and the
        // next page.
        final String phone = mPhone.getText().toString();
        // CheckPhone returns 0 for an accepted number; any other value is a result code passed
        // straight to showErrorInfo.
        int intRet = CCUtil.CheckPhone(phone);
        if(intRet != 0){
            showErrorInfo(intRet);
            return;
        }

        // The loading dialog is dismissed at the start of the callback on both outcomes.
        CCDialogUtil.loading(CCUtil.getResString(mContext, "cc_loading_1"));
        CCLoginModel.ProauthpCode(phone, CCSystem.getInstance().getAppId(),new CCISDKHttpCallBackHandler(){
            public void onCallBack(String tagInfo) {
                CCDialogUtil.loadingDismiss();
                CCLog.d(tagInfo);
                // A true result from foundModelError is handled as failure and logs the reply's
                // res value; that branch does not navigate anywhere.
                boolean bRet = foundModelError(tagInfo);
                if(bRet) {
                    JSONObject jsonData = CCUtil.parseModelReturn(tagInfo);
                    String res = jsonData.optString("res");
                    Map<String, Object> mapMdt = new HashMap<String, Object>();
                    mapMdt.put("from","ResetPassword");
                    mapMdt.put("res",res);
                    CCAnalyse.onEvent("RPDIS_CMDGVC_F",mapMdt,false);
                }
                else{
                    Map<String, Object> mapMdt = new HashMap<String, Object>();
                    mapMdt.put("from","ResetPassword");
                    CCAnalyse.onEvent("RPDIS_CMDGVC_S",mapMdt,false);
                    // The phone goes under "phone" and TYPE_RESET under "type" for the verify
                    // page.
                    Bundle data = new Bundle();
                    data.putString("phone", phone);
                    data.putInt("type", CCPageVerifyPhone.TYPE_RESET);
                    CCActivity.to("cc_page_verify_phone", data);
                }
            }
        });
    }
}
