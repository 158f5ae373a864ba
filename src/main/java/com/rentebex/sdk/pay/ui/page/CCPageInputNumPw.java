/*
 * Collects a card number and password for a phone card or a game card and submits them as a
 * payment. init reads the shared pay info and branches on its _type. "smscard" builds a phone-card
 * CCPayType. Any other value is looked up in the game card list. This choice also sets the
 * analytics prefixes and the keyboard types. The submit listener checks the two fields, then calls
 * CCPayModel.makePayment and reads the nested "data" object of the reply. Close finishes the
 * activity and reports a cancel. Back only adds an event.
 */
package com.rentebex.sdk.pay.ui.page;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.pay.core.CCPayListManager;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayInfo;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.pay.util.CCPayUtils;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPageInputNumPw extends CCPage {
    private final String TAG = "CCPageInputNumPw  ";

    private static CCPageInputNumPw mInstance;



    private EditText cc_input_edit_num;

    private EditText cc_input_edit_pwd;

    private Button cc_card_submit;

    private CCPayType payType;

    private CCPayInfo payInfo;

    private TextView cc_select_info;
    /**
     * checkPoint prefixes the focus events and baseStr prefixes the close and back events. Both
     * are set in init and then persist in the singleton.
     */
    private String checkPoint="";
    private String baseStr="";
    private String type="";

    public static CCPageInputNumPw getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageInputNumPw();
        }
        return mInstance;
    }

    public CCPageInputNumPw() {
        super();
    }

    @Override
    public void init() {
        super.init();
        payInfo = CCPayManager.getInstance().getPayInfo();
         type = payInfo._type;
        // For example, _type "smscard" sets both prefixes to "PMC" and logs the entry event at
        // once. A game card type "abc" gives baseStr "PGC" and checkPoint "PGC_abc_", so focusing
        // the number field logs "PGC_abc_NF".
        if (payInfo._type.equals("smscard")) {
            baseStr = "PMC";
            checkPoint = "PMC";
            CCAnalyse.onEvent(baseStr, null, false);
        } else {
            baseStr = "PGC";
            checkPoint = "PGC_" + payInfo._type + "_";
        }
        CCLog.d("CCPageInputNumPwtype = " + type);
        cc_input_edit_num = mContentView.findViewById(mContext.getResources().getIdentifier("cc_input_edit_num", "id", mContext.getPackageName()));
        cc_input_edit_pwd = mContentView.findViewById(mContext.getResources().getIdentifier("cc_input_edit_pwd", "id", mContext.getPackageName()));
        cc_card_submit = mContentView.findViewById(mContext.getResources().getIdentifier("cc_card_submit", "id", mContext.getPackageName()));
        cc_select_info = mContentView.findViewById(mContext.getResources().getIdentifier("cc_pay_card_text", "id", mContext.getPackageName()));

        // The card text is filled with both _amt and _money from the shared pay info.
        CCPayUtils.setTextReplace(cc_select_info, CCPayManager.getInstance().getPayInfo()._amt, CCPayManager.getInstance().getPayInfo()._money);

        cc_card_submit.setOnClickListener(new OnClick());

        // Each focus listener logs an event every time its field gains focus, not on losing it.
        cc_input_edit_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    CCAnalyse.onEvent(checkPoint + "NF", null, false);
                }
            }
        });
        cc_input_edit_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CCAnalyse.onEvent(checkPoint + "PF", null, false);
                }
            }
        });
        // Phone cards take digits in both fields. Game cards allow text in the number field but
        // only digits for the password.
        if (type.equals("smscard")) {
            payType = new CCPayType("smscard", "话费卡", CCPayConstant.COCO_TYPE.COCO_SMS_CARD);
            cc_input_edit_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            cc_input_edit_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else  {
        cc_input_edit_num.setInputType(InputType.TYPE_CLASS_TEXT);
            cc_input_edit_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);

            payType = getGameCardPayType(type);

        }
    }

    public class OnClick implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks the trimmed text. Both fields empty shows 1010, and a number with no password
            // shows 1011. Because the 1011 branch needs a non-empty number, one press shows at
            // most one error. Any other combination leaves isOk true and submits.
            boolean isOk = true;
            if ("".equals(cc_input_edit_pwd.getText().toString().trim())) {
                if (!"".equals(cc_input_edit_num.getText().toString().trim())) {
                    // password missing
                    showErrorInfo(1011);
                    isOk = false;
                }
            }
            if ("".equals(cc_input_edit_num.getText().toString().trim()) && "".equals(cc_input_edit_pwd.getText().toString().trim())) {
                // card number and password both empty
                showErrorInfo(1010);
                isOk = false;
            }
            Log.d("CCPageInputNumPw", "card number length = " + cc_input_edit_num.getText().toString().length());
            if (isOk) {
                if (payInfo._type.equals("smscard")) {
                    CCAnalyse.onEvent("PMCCO", null, false);
                } else {
                    CCAnalyse.onEvent("PGCCO", null, false);
                }
                // The raw, untrimmed field text is sent, while the checks above used trimmed text.
                CCPayModel.makePayment(CCPayManager.getInstance().getPayInfo(), payType, cc_input_edit_num.getText().toString(), cc_input_edit_pwd.getText().toString(),
                        new CCISDKHttpCallBackHandler() {

                            @Override
                            public void onCallBack(String str) {
                                CCLog.d(TAG+str);

                                System.out.println("dev::result = " + str);
                                try {
                                    // optString returns "" when "data" is absent, which gives the
                                    // card-validity failure message. Otherwise "data" is turned
                                    // back into a string and parsed again. A status of 0 reports
                                    // PAY_RESULT_CODE_SUBMIT, and any other status goes to the
                                    // failure page. A missing status key or malformed JSON lands
                                    // in the catch, which also shows the failure page.
                                    JSONObject object = new JSONObject(str);
                                    if(!"".equals(object.optString("data"))){
                                        JSONObject dataJson= new JSONObject(object.get("data").toString());
                                        int status = dataJson.getInt("status");
                                        if (status == 0) {
                                            CCPayResult.payCallbackSucc(CCPayConstant.PAY_RESULT_CODE_SUBMIT);
                                        }else{
                                            CCPayManager.getInstance().goPayFail("支付失败");
                                        }
                                    }else{

                                        CCPayManager.getInstance().goPayFail("支付失败,请检查充值卡是否有效");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CCPayManager.getInstance().goPayFail("支付失败");
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onClose() {
        // The event name depends on baseStr, so it reflects the card type chosen in the last init.
        CCAnalyse.onEvent(baseStr + "CL", null, false);
        if (CCActivity.getCurrent() != null) {
            CCActivity.getCurrent().finish();
        }
        CCPayResult.payCallbackCancel();
    }
    @Override
    protected void onBack() {
        super.onBack();
        CCAnalyse.onEvent(baseStr + "R", null, false);
    }
    /**
     * Returns the first entry in the game card list whose _type equals the given type, or null
     * when none does.
     */
    private CCPayType getGameCardPayType(String type) {
        ArrayList<CCPayType> gameList = CCPayListManager.getInstance().getGameCardList();
        for (int i = 0; i < gameList.size(); i++) {
            CCPayType ccPayType = gameList.get(i);
            if (ccPayType._type.equals(type)) {
                return ccPayType;
            }
        }
        return null;
    }
}
