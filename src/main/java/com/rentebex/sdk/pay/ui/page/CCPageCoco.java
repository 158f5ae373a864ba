/*
 * Shows a coin-balance payment page. init fills the balance and the order amount from
 * CCPayManager's shared pay info and wires two buttons. onClick either pays with coins through
 * CCPayModel.payCoco or hands over to payment selection. The payment reply is parsed in a
 * callback: a status of 1 reports success through CCPayResult, and any other status or an
 * unparseable reply goes to CCPayManager.goPayFail. Closing finishes the current activity and
 * reports a cancel.
 */
package com.rentebex.sdk.pay.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.pay.util.CCPayUtils;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPageCoco extends CCPage{
    private final String TAG = "CCPageCoco  ";
    private TextView balanceText = null;
    private TextView moneyText = null;
    private Button payCocoBtn = null;
    private Button otherBtn = null;
    /**
     * The first getInstance call creates this without locking, and later calls return the same
     * object, so its view fields keep their values until init runs again.
     */
    private static CCPageCoco mInstance;
    public static CCPageCoco getInstance(){
        if(mInstance == null){
            mInstance = new CCPageCoco();
        }
        return mInstance;
    }

    public CCPageCoco() {
        super();
    }

    @Override
    public void init(){
        super.init();
        CCAnalyse.onEvent("PYXCC", null, false);
        // Views are looked up by resource name through getIdentifier, so the layout must define
        // ids with exactly these names.
        balanceText = mContentView.findViewById(mContext.getResources().getIdentifier("pay_coco_balance", "id", mContext.getPackageName()));
        moneyText = mContentView.findViewById(mContext.getResources().getIdentifier("pay_coco_money", "id", mContext.getPackageName()));
        payCocoBtn = mContentView.findViewById(mContext.getResources().getIdentifier("pay_coco_btn", "id", mContext.getPackageName()));
        otherBtn = mContentView.findViewById(mContext.getResources().getIdentifier("pay_other_btn", "id", mContext.getPackageName()));
        // These names must match the keys that onClick gets back from CCUtil.getWidgetName.
        setButtonListener("pay_coco_btn");
        setButtonListener("pay_other_btn");


        // The balance and amount are read only here, so the text shows the pay info as it was when
        // init ran.
        CCPayUtils.setTextReplace(balanceText, CCPayManager.getInstance().getCocoCoins(), null);
        CCPayUtils.setTextReplace(moneyText, CCPayManager.getInstance().getPayInfo()._money, null);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        String key = CCUtil.getWidgetName(mContext, v.getId());
        if(key.equals("pay_coco_btn")){
            CCAnalyse.onEvent("PYXCCC", null, false);
            CCLog.d(TAG + "coco_coin pay start");
            // The pay type is written to the shared pay info before the request is sent.
            CCPayManager.getInstance().getPayInfo().setType("coco_coin");
            CCPayModel.payCoco(CCPayManager.getInstance().getPayInfo()._money, CCPayManager.getInstance().getPayInfo()._ext,new CCISDKHttpCallBackHandler(){

                @Override
                public void onCallBack(String str) {
                    try {
                        CCLog.d(TAG+str);
                        // For example, {"status":1} reports PAY_RESULT_CODE_SUCC and {"status":0}
                        // goes to the failure page. A missing status key or bad JSON throws
                        // JSONException and reaches the failure page with a different message.
                        JSONObject object=new JSONObject(str);
                       int status= object.getInt("status");
                       if(status == 1){
                           CCPayResult.payCallbackSucc(CCPayConstant.PAY_RESULT_CODE_SUCC);
                           CCLog.d(TAG+"coco_coin pay succ");
                       }else{
                           CCLog.d(TAG+"coco_coin pay fail");
                           CCPayManager.getInstance().goPayFail("支付失败");
                       }
                    } catch (JSONException e) {
                        CCLog.d(TAG+"coco_coin pay fail");
                        CCPayManager.getInstance().goPayFail("数据错误");
                    }
                    
                }

            });
        }else if(key.equals("pay_other_btn")){
            CCAnalyse.onEvent("PYXO", null, false);
            CCPayManager.getInstance().goSelectPayment();
        }
    }

    @Override
    protected void onClose(){
        CCAnalyse.onEvent("PYXC", null, false);
        // The cancel callback is sent even when no activity is current.
        if(CCActivity.getCurrent() != null){
            CCActivity.getCurrent().finish();
        }
        CCPayResult.payCallbackCancel();
    }
}
