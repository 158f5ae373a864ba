/*
 * Shows the page that follows a registration or a phone binding: it displays the account's phone
 * and initial password and lets the player keep that password or type a new one before entering
 * the game. setParam stores the phone, initial password and mode, and init copies them into the
 * views and logs a display event for the mode, so setParam's values must be in place before init
 * runs. On the enter-game button, onClick picks and validates the password. Keeping the initial
 * one finishes at once; a new one is sent through CCPersonalSettingsModel.ProlPassword, and the
 * callback finishes only on success. Finishing means setting gt to "0" on the logged-in user,
 * calling the SDK callback with "0" and showing the success dialog.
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
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCPersonalSettingsModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCPageRegistSuccess extends CCPage{

    /**
     * 默认：注册成功
     */
    public static final int TYPE_DEF = 0;

    /**
     * 绑定成功
     */
    public static final int TYPE_BIND = 1;

    /**
     * Created on the first getInstance call and reused afterwards, so mType and the two strings
     * keep their last values until setParam replaces them.
     */
    private static CCPageRegistSuccess mInstance;
    private int mType = TYPE_DEF;

    private TextView mPh;
    private TextView mPwdInit;
    private EditText mPwd;
    private Button mEnterGame;
    private CheckBox mShowPwd;
    private TextView mShowPwdText;

    private String mStrPh;
    private String mStrPwdInit;

    public static CCPageRegistSuccess getInstance(){
        if (mInstance==null){
            mInstance=new CCPageRegistSuccess();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();

        // Each view is found by resource name through getIdentifier, so these strings must match
        // the id names in the layout.
        mPh=(TextView)mContentView.findViewById(mContext.getResources().getIdentifier("tv_un","id",mContext.getPackageName()));
        mPwdInit = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("tv_pwd_init","id",mContext.getPackageName()));
        mPwd=(EditText)mContentView.findViewById(mContext.getResources().getIdentifier("et_pwd","id",mContext.getPackageName()));
        mEnterGame=(Button)mContentView.findViewById(mContext.getResources().getIdentifier("bt_enter_game","id",mContext.getPackageName()));
        mShowPwd=(CheckBox)mContentView.findViewById(mContext.getResources().getIdentifier("cb_show_pwd","id",mContext.getPackageName()));
        mShowPwdText=(TextView)mContentView.findViewById(mContext.getResources().getIdentifier("tv_show_pwd","id",mContext.getPackageName()));

        mWidgetsToRelease.add(mPh);
        mWidgetsToRelease.add(mPwdInit);
        mWidgetsToRelease.add(mPwd);
        mWidgetsToRelease.add(mEnterGame);
        mWidgetsToRelease.add(mShowPwd);
        mWidgetsToRelease.add(mShowPwdText);

        // Listeners are attached by widget name, and onClick maps the clicked view back to the
        // same name with CCUtil.getWidgetName to choose a branch.
        setButtonListener("et_pwd");
        setButtonListener("bt_enter_game");
        setButtonListener("cb_show_pwd");
        setButtonListener("tv_show_pwd");

        mPh.setText(mStrPh);
        mPwdInit.setText(mStrPwdInit);
        // In bind mode the title text is replaced, and the tv_title view is looked up inside the
        // view named title.
        if(mType == TYPE_BIND){
            String title = CCUtil.getResString(mContext, "cc_user_bind_success");
            TextView tvTitle = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("title", "id", mContext.getPackageName()))
                    .findViewById(mContext.getResources().getIdentifier("tv_title", "id", mContext.getPackageName()));
            tvTitle.setText(title);
            CCAnalyse.onEvent("GBPSDIS",null,false);
        }else {
            CCAnalyse.onEvent("RSDIS",null,false);
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        String objectName=CCUtil.getWidgetName(mContext,v.getId());

        if(objectName.equals("cb_show_pwd")||objectName.equals("tv_show_pwd")){
            CCUtil.onClickShowPwd(v,mShowPwd,mShowPwdText,mPwd);
        }else if(objectName.equals("bt_enter_game")){
            if (mType == TYPE_BIND){
                CCAnalyse.onEvent("BPBAEG",null,false);
            }else {
                CCAnalyse.onEvent("RSBAEG",null,false);
            }
            // An empty field means the player kept the initial password: with nothing typed and
            // pwd_init "abc123", p becomes "abc123". Typed text is trimmed before use.
            final String p;
            String pwd=mPwd.getText().toString();
            if(pwd.equals("")){
                p=mStrPwdInit.trim();
            } else {
                p = pwd.trim();
            }

            // Checks run in order, and the first failure is shown and ends the click: empty, then
            // shorter than 6, then a non-zero result from CheckPassWordChar. For example "abc" has
            // length 3 and gets PASSWORD_LENGTH_ERROR.
            int intRet = p.length();
            if(intRet == 0){
                showErrorInfo(CCResultUtil.PASSWORD_EMPTY);
                return;
            }
            if(intRet<6){
                showErrorInfo(CCResultUtil.PASSWORD_LENGTH_ERROR);
                return;
            }
            if(CCUtil.CheckPassWordChar(p)!=0){
                showErrorInfo(CCResultUtil.PASSWORD_INVALID);
                return;
            }

            final CCUser user=CCSystem.getInstance().getLoginedUser();
            // Keeping the initial password needs no server call, so the page finishes here with
            // the same steps as the success branch of the request below.
            if(p.equals(mStrPwdInit)){
                user.setGt("0");
                if (mType == TYPE_BIND){
                    CCAnalyse.onEvent("BPEG_S",null,false);
                }else {
                    CCAnalyse.onEvent("RSEG_S",null,false);
                }
                // The name shown in the success dialog falls back to the phone when the user has
                // no un.
                String un = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
                CCResult.sdkCallBack("0",user);
                CCDialogUtil.success(un);
                return;
            }
            CCDialogUtil.loading(CCUtil.getResString(mContext, "cc_loading_1"));
            // The change request carries the old initial password and the new one, for example
            // "abc123" to "newpass1", together with the user's uid and sid and the app id; the
            // loading dialog is dismissed first in the callback on both outcomes.
            CCPersonalSettingsModel.ProlPassword(user.getUid(),user.getSid(),mStrPwdInit,p,CCSystem.getInstance().getAppId(),new CCISDKHttpCallBackHandler(){
                @Override
                public void onCallBack(String tagInfo) {
                    CCDialogUtil.loadingDismiss();
                    // A true result from foundModelError is handled as failure, and the reply's
                    // res value goes into the failure event.
                    boolean bRet = foundModelError(tagInfo);
                    if(bRet) {
                        JSONObject jsonData = CCUtil.parseModelReturn(tagInfo);
                        String res = jsonData.optString("res");
                        Map<String, Object> event = new HashMap<>();
                        event.put("res",res);
                        if (mType == TYPE_BIND){
                            CCAnalyse.onEvent("BPCMDSOP_F",event,false);
                        }else {
                            CCAnalyse.onEvent("RSCMDSOP_F",event,false);
                        }
                    }
                    else{
                        // On success the result event is logged together with the same enter-game
                        // event that the no-change path logs.
                        if (mType == TYPE_BIND){
                            CCAnalyse.onEvent("BPCMDSOP_S",null,false);
                            CCAnalyse.onEvent("BPEG_S",null,false);
                        }else {
                            CCAnalyse.onEvent("RSCMDSOP_S",null,false);
                            CCAnalyse.onEvent("RSEG_S",null,false);
                        }
                        user.setGt("0");
                        String un = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
                        CCResult.sdkCallBack("0", user);
                        CCDialogUtil.success(un);
                    }
                }
            });
        }

    }

    /**
     * A missing "type" key falls back to TYPE_DEF, so a bundle without it shows the registration
     * version of the page.
     */
    protected void setParam(Bundle data){
        super.setParam(data);
        mStrPh=data.getString("ph");
        mStrPwdInit=data.getString("pwd_init");
        mType=data.getInt("type", TYPE_DEF);
    }
}
