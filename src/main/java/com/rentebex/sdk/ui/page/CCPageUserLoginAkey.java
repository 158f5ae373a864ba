/*
 * Runs the one-click phone login page. init binds the views and sets the operator terms link from
 * the operatorType given to setParam, and onClick routes taps by resource name. A login tap goes
 * to LoginOneClick, which requires the EULA box, shows a loading dialog and sends a phone login
 * request. Its callback either logs a failure event or passes the response to onLoginSuccess.
 * onLoginSuccess stores the user, reports it to analytics and the SDK callback, and caches it
 * through saveCacheUser.
 */
package com.rentebex.sdk.ui.page;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPageUserLoginAkey extends CCPage {
    private CheckBox mEula;
    private RelativeLayout aKey;
    private TextView ePrompt1;
    private TextView ePrompt2;
    private TextView bt_eula_genaut;
    private String sMid = null;
    private Handler handler=new Handler();
    private Handler handlerCache=new Handler();
    private boolean mIsCacheLogin = false;
    private boolean mCacheBool=false;
    /**
     * Created lazily by getInstance and not cleared in this class, so every later call returns the
     * same page with the field values from earlier use.
     */
    private static CCPageUserLoginAkey mInstance;

    private CCPageUserLoginAkey() {
    }

    public static CCPageUserLoginAkey getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageUserLoginAkey();
        }
        return mInstance;
    }

    /**
     * Starts empty, so unless setParam sets it, none of the operator branches in init matches and
     * the terms link keeps its layout text.
     */
    private String operatorType ="";


    @Override
    public void init() {
        super.init();

        CCAnalyse.onEvent("OKLDIS",null,false);
        mEula       = (CheckBox)mContentView.findViewById(mContext.getResources().getIdentifier("cb_accept_eula", "id", mContext.getPackageName()));
        aKey      = (RelativeLayout)mContentView.findViewById(mContext.getResources().getIdentifier("key_regist", "id", mContext.getPackageName()));
        ePrompt1     = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("e_Prompt_1", "id", mContext.getPackageName()));
        ePrompt2     = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("e_Prompt_2", "id", mContext.getPackageName()));
        bt_eula_genaut     = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("bt_eula_genaut", "id", mContext.getPackageName()));
        // 需要释放的组件
        mWidgetsToRelease.add(mEula);
        mWidgetsToRelease.add(aKey);

        // The operator name goes in front of a fixed suffix. Each recognised operator then gets
        // its own terms title and a tap that opens that operator's agreement page.
        ePrompt2.setText(operatorType+"运营商提供服务");
        if(operatorType.equals("移动")){
            bt_eula_genaut.setText("《中国移动认证服务条款》");
            bt_eula_genaut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CCActivity.to("cc_page_agreement_cmcc", null);
                }
            });
        }else if(operatorType.equals("电信")){
            bt_eula_genaut.setText("《天翼账号服务与隐私协议》");
            bt_eula_genaut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CCActivity.to("cc_page_agreement_ct", null);
                }
            });
        }else if(operatorType.equals("联通")){
            bt_eula_genaut.setText("《中国联通认证服务协议》");
            bt_eula_genaut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CCActivity.to("cc_page_agreement_chu", null);
                }
            });
        }

        // onClick below handles these names except cb_accept_eula, whose checkbox toggles itself.
        setButtonListener("key_regist");
        setButtonListener("cb_accept_eula");
        setButtonListener("tv_accept_eula");
        setButtonListener("bt_eula");
        setButtonListener("bt_eula_Privacy");
        setButtonListener("user_login_regist");

        CCUtil.getCocosPlay();
        CCChannel.getAutomaticTag();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String widgetName = CCUtil.getWidgetName(mContext, v.getId());
        //一键登录
        if (widgetName.equals("key_regist")) {
            CCAnalyse.onEvent("OKLBC",null,false);
            LoginOneClick();
        }else if (widgetName.equals("tv_accept_eula") ) {
            // Flips the checkbox from its label, so tapping either the box or its text toggles
            // acceptance.
            mEula.setChecked(!mEula.isChecked());
        }else if (widgetName.equals("user_login_regist") ) {
            CCAnalyse.onEvent("UAPLBAR",null,false);
            CCActivity.to("cc_page_guest_login", null);
        }else if (widgetName.equals("bt_eula")) {
            CCActivity.to("cc_page_registration_agreement", null);
        }else if (widgetName.equals("bt_eula_Privacy")) {
            CCActivity.to("cc_page_registration_agreement_privacy", null);
        }
    }

    @Override
    protected void setParam(Bundle param) {
        super.setParam(param);
        // init reads operatorType, so this has to run before init for the terms link to match the
        // operator. cache defaults to false when the bundle lacks it.
        mIsCacheLogin = param.getBoolean("cache", false);
        operatorType = param.getString("operatorType");
        CCLog.i("setParam:"+operatorType);
    }


    // 一键登录
    private void LoginOneClick() {
        // Nothing is sent until the EULA box is ticked; otherwise an error is shown and no loading
        // dialog opens.
        if (!mEula.isChecked()) {
            showErrorInfo(CCResultUtil.NEED_ACCEPT_EULA);
            return;
        }
        CCDialogUtil.loading(CCUtil.getResString(mContext, "cc_loading_3"));
        String appId = CCSystem.getInstance().getAppId();
        String channelId = CCSystem.getInstance().getChannelId();
        CCLog.d("Phone:"+ePrompt1.getText().toString());
        CCLoginModel.PhoneLogin(appId, channelId, "13800000000",
                new CCISDKHttpCallBackHandler() {
                    @Override
                    public void onCallBack(String res) {
                        CCLog.d("PhoneLogin:"+res);
                        // Dismissed before branching, so the dialog closes on failure as well as
                        // success.
                        CCDialogUtil.loadingDismiss();
                        // On failure, the server's res text goes into an OKLOGIN_F event tagged
                        // GuestLogin, and this path makes no sdkCallBack call.
                        if (foundModelError(res)) {
                            String content = CCUtil.parseModelReturn(res).optString("res");
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("from","GuestLogin");
                            data.put("res",content);
                            CCAnalyse.onEvent("OKLOGIN_F",data,false);
                            return;
                        }
                        onLoginSuccess(res);
                    }
                });
    }


    private void onLoginSuccess(String res) {
        JSONObject data = CCUtil.parseModelReturn(res).optJSONObject("data");
        CCDialogUtil.loadingDismiss();
        // The response is saved first so that getLoginedUser on the next line returns the user
        // built from it. That user's uid then tags later analytics.
        CCSystem.getInstance().saveLoginedUser(res);
        CCUser cuser = CCSystem.getInstance().getLoginedUser();
        CCAnalyse.setUid(cuser.getUid());
        String ltp=data.optString("ltp");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("from","CocoLogin");
        param.put("ltp",ltp);
        CCAnalyse.onEvent("OKLOGIN_S",param,false);
        saveCacheUser(res);
        // Falls back to the phone number when the user name is empty; for example, an empty un
        // with a ph present greets by phone.
        String un = TextUtils.isEmpty(cuser.getUn()) ? cuser.getPh() : cuser.getUn();
        CCResult.sdkCallBack("0", cuser);
        CCDialogUtil.success(un);
    }

    /**
     * Parses res again on its own and stores the data object twice, through saveCacheUserOne and
     * saveCacheUser. A malformed response or a missing data object caches nothing and raises no
     * error.
     */
    private void saveCacheUser(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                CCCacheManager.getInstance(mContext).saveCacheUserOne(data);
                CCCacheManager.getInstance(mContext).saveCacheUser(data);
            }
        } catch (JSONException e) {
        }
    }
}
