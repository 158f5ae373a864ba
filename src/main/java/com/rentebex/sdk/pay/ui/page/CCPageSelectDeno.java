/*
 * Offers card denominations for a card payment. init reads the shared pay info from CCPayManager
 * and picks a row of CCPayConstant.CARDDENO by payment type. It then shows up to four buttons for
 * the entries not below the order amount, or an error text in place of the amount when the row's
 * last entry is too small. A click stores the chosen denomination on the pay info and opens the
 * page registered as cc_pay_page_payinput_num_pw. Analytics events on entry, per shown
 * denomination and per click share one checkpoint prefix derived from the type.
 */
package com.rentebex.sdk.pay.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayInfo;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.pay.util.CCPayUtils;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;

/**
 * 选择面额界面
 *
 */
public class CCPageSelectDeno extends CCPage {

    private final String TAG = "CCPageSelectDeno  ";

    /**
     * Refetched on every init, so its _type and _money always reflect the current payment.
     */
    private CCPayInfo payinfo = null;
    
    /**
     * Created on the first getInstance call; later calls return the same object, so fields carry
     * over between openings until init resets them.
     */
    private static CCPageSelectDeno mInstance;

    /**
     * Rebuilt with four empty slots on each init; slot j is bound to the layout view
     * cc_pay_deno_j.
     */
    private Button[] btns = null;

    private TextView errorText = null;

    private TextView moneyText = null;

    private TextView smstext = null;

    public static CCPageSelectDeno getInstance(){
        if(null == mInstance){
        	mInstance = new CCPageSelectDeno();
        }
        return mInstance;
    }
    
    /**
     * 统计打点
     */
    private String checkPoint = "";

    @Override
    public void init() {
        super.init();
        payinfo = CCPayManager.getInstance().getPayInfo();
        CCLog.d("CCPageSelectDeno  type = "+payinfo._type);
        
        // _type must be non-null here; only the exact string smscard gets the PMC checkpoint and,
        // below, the visible SMS hint.
        if(payinfo._type.equals("smscard")) {
        	checkPoint = "PMC";
        	CCAnalyse.onEvent("PMC", null,false);
        } else {
        	checkPoint = "PGC_"+ payinfo._type;
        	CCAnalyse.onEvent("PGCA", null,false);
        }

        //金额显示
        moneyText = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("pay_money", "id", mContext.getPackageName()));
        errorText = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("pay_card_error", "id", mContext.getPackageName()));
        //推荐面额
        smstext = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("pay_deno_sms_text", "id", mContext.getPackageName()));
        moneyText.setVisibility(View.VISIBLE);
        if(payinfo._type.equals("smscard")) {
            smstext.setVisibility(View.VISIBLE);
        } else {
            smstext.setVisibility(View.INVISIBLE);
        }

        btns = new Button[4];

        // Throws NumberFormatException when _money is not a plain integer string.
        int amount = Integer.parseInt(payinfo._money);
        int[] denos = CCPayConstant.CARDDENO[CCPayUtils.selectDenoIndex(payinfo._type)];

        // Only the last entry is checked: with a row {10, 30, 50}, amount 40 passes and shows 50,
        // while amount 60 fails and shows the error text instead of the amount.
        if (denos[denos.length-1] >= amount) {//有不小于amount的面额
            int j = 0;
            for(int i = 0; i < denos.length; i++) {//遍历CARDDENO[index]这个面额的数组，若有大于amount就显示出来
                if(denos[i] >= amount) {
                    // Once slot 3 holds a button, later matches are skipped: amount 5 with a row
                    // {10, 20, 30, 50, 100} fills slots 0 to 3 with 10, 20, 30 and 50, and 100 is
                    // not shown.
                    if(btns[3] == null) {//最多给4个button赋值
                        btns[j] = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("cc_pay_deno_" + j, "id", mContext.getPackageName()));
                        setButtonProperty(btns[j], ""+denos[i], new listener(""+denos[i]));
                        j++;
                        CCAnalyse.onEvent(checkPoint+"_"+denos[i],null,false);
                    }
                }
            }
        }else { //amount超过选定的面额最大值
            errorText.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置参数
     * @param btn
     * @param text
     * @param listener
     */
    private void setButtonProperty(Button btn, String text, listener listener) {
        btn.setText(text + "元面额卡");
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(listener);
    }
    /**
     * 监听实现
     */
    private class listener implements View.OnClickListener {


        /**
         * Denomination as text; copied into the pay info by setAmt on click and used in the click
         * event name.
         */
        String _amt = "";

        public listener(String amt) {
            _amt = amt;
        }
        /**
         * 监听
         * @param v
         */
        @Override
        public void onClick(View v) {
            CCLog.d("CCPageSelectDeno  "+_amt);
            CCAnalyse.onEvent(checkPoint+"_"+_amt+"_C",null,false);
            CCPayManager.getInstance().getPayInfo().setAmt(_amt);
            CCPayManager.getInstance().go("cc_pay_page_payinput_num_pw", null);
        }
    }

    @Override
    protected void onClose() {
        // Closing counts as a cancellation: the host activity is finished if one exists, then the
        // cancel result is reported.
        if (CCActivity.getCurrent() != null) {
            CCActivity.getCurrent().finish();
        }
        CCPayResult.payCallbackCancel();
    }


}
