/*
 * Offers the single cached payment method and a way to choose another. init reads the shared pay
 * info and CCPayManager's cached CCPayType, logs an event keyed on its _cocoType, and shows the
 * amount, the method's name on the pay button and its icon. On a pay press the page dispatches on
 * _cocoType. COCO_ALI runs CCAli. Game and phone cards record a type and go to "cc_pay_page_deno".
 * COCO_WX_WAP records "wx_wap_new" and starts CCWeChat. COCO_UNION does nothing. A static flag
 * stops repeated pay presses.
 */
package com.rentebex.sdk.pay.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.pay.channel.CCAli;
import com.rentebex.sdk.pay.channel.CCAliCallback;
import com.rentebex.sdk.pay.channel.CCWeChat;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayInfo;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.pay.util.CCPayUtils;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;

/*
 * 此页面主要实现推荐支付方式
 *
 * */

public class CCPagePriority extends CCPage {
    private final String TAG = "CCPagePriority  ";
    private static CCPagePriority mInstance;
    /**
     * This flag is static, so all instances share it and init does not reset it. This page only
     * sets it to true, and setShieldClick is the only way to clear it.
     */
    private static boolean shieldClick = false;//屏蔽点击
    private CCPayType _paytype = null;
    private CCPayInfo _payinfo = null;
    private TextView _text = null;
    private Button _payBtn = null;
    private Button _otherBtn = null;
    private ImageView _img = null;

    public static CCPagePriority getInstance() {
        if (mInstance == null) {
            mInstance = new CCPagePriority();
        }
        return mInstance;
    }

    public CCPagePriority() {
        super();
    }

    @Override
    public void init() {
        super.init();
        _text = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("pay_money", "id", mContext.getPackageName()));
        _payBtn = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("pay_priority_btn", "id", mContext.getPackageName()));
        _img = (ImageView) mContentView.findViewById(mContext.getResources().getIdentifier("pay_type_icon", "id", mContext.getPackageName()));
        _otherBtn = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("pay_other_btn", "id", mContext.getPackageName()));

        setButtonListener("pay_priority_btn");
        setButtonListener("pay_other_btn");


        _payinfo = CCPayManager.getInstance().getPayInfo();
        // init reads _paytype fields straight away, so getCacheType must return a non-null type
        // before this page is shown.
        _paytype = CCPayManager.getInstance().getCacheType();

        // A _cocoType outside these five logs no event here but still gets its text, button label
        // and icon.
        if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_ALI){
            CCAnalyse.onEvent("PYXALI", null, false);
        }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_UNION){
            CCAnalyse.onEvent("PYXALICARD", null, false);
        }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_GAME_CARD){
            CCAnalyse.onEvent("PYXGC_" + CCPayManager.getInstance().getCacheType()._type, null, false);
        }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_SMS_CARD){
            CCAnalyse.onEvent("PYXMC", null, false);
        }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_WX_WAP){
            CCAnalyse.onEvent("PYWXW", null, false);
        }

        CCLog.d(TAG + _paytype._type);
        CCPayUtils.setTextReplace(_text, _payinfo._money, null);
        CCPayUtils.setButtonReplace(_payBtn,_paytype._name);
        // getIcon gives a drawable name that getIdentifier turns into an id. If no drawable has
        // that name, the id is 0.
        String url = CCPayUtils.getIcon(_paytype._cocoType);

        _img.setImageResource(mContext.getResources().getIdentifier(url, "drawable", mContext.getPackageName()));

    }

    @Override
    protected void onClose(){
        if(CCActivity.getCurrent() != null){
            CCActivity.getCurrent().finish();
        }
        CCAnalyse.onEvent("PYXC", null, false);
        CCPayResult.payCallbackCancel();
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        String key = CCUtil.getWidgetName(mContext, v.getId());

        if(key.equals("pay_priority_btn")){
            // The first press sets the flag and carries on. Every later press returns at once
            // until setShieldClick clears the flag, even when the branch taken does nothing, as
            // with COCO_UNION.
            if (shieldClick) {
                return;
            } else {
                shieldClick = true;
            }
            CCLog.d(TAG + "type =" + _paytype._type);


            if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_ALI){
                CCAnalyse.onEvent("PYXALIC", null, false);
                new CCAli(CCPayManager.getInstance().getContext()).ccAli_Pay(new CCAliCallback() {
                    @Override
                    public void onAliCallback(String result) {
                        // Only the exact result string "9000" counts as success, and any other
                        // string goes to the failure page.
                        if (result.equals("9000")) {
                            CCPayResult.payCallbackSucc(CCPayConstant.PAY_RESULT_CODE_SUCC);
                        } else {
                            CCPayManager.getInstance().goPayFail("支付失败");
                        }

                    }
                });
            }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_UNION){
                // union pay: no action on this page
            }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_GAME_CARD){
                // Card types write their type to the pay info before navigating.
                // CCPageInputNumPw.init branches on that same _type value to pick its phone-card
                // or game-card behaviour.
                CCAnalyse.onEvent("PYXGCC_" + CCPayManager.getInstance().getCacheType()._type, null, false);
                String type = CCPayManager.getInstance().getCacheType()._type;
                CCPayManager.getInstance().getPayInfo().setType(type);
                CCPayManager.getInstance().go("cc_pay_page_deno",null);
            }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_SMS_CARD){
                CCAnalyse.onEvent("PYXMCC", null, false);
                CCPayManager.getInstance().getPayInfo().setType("smscard");
                CCPayManager.getInstance().go("cc_pay_page_deno",null);
            }else if(_paytype._cocoType == CCPayConstant.COCO_TYPE.COCO_WX_WAP){
                CCAnalyse.onEvent("PYWXW", null, false);
                CCPayManager.getInstance().getPayInfo().setType("wx_wap_new");
                new CCWeChat(CCActivity.getCurrent()).ccWeChat_Pay();
            }

        }else if(key.equals("pay_other_btn")){
            CCAnalyse.onEvent("PYXO", null, false);
            CCPayManager.getInstance().goSelectPayment();
        }

    }

    /**
     * Sets the shared flag that the pay button checks, so other code can re-enable that button.
     */
    public static void setShieldClick(boolean b) {
        shieldClick = b;
    }
}
