/*
 * Drives a payment request from entry to the first selection screen. Pay records the context,
 * callback and order details in the single shared instance, validates them and checks for a
 * logged-in user. getPayList then fetches the server's payment list asynchronously, and its
 * callback checks the result code and signature, stores the coin balance, rebuilds the list held
 * by CCPayListManager and opens the selection view. Later screens read the stored state back
 * through the getters, and failures are reported through CCPayResult.
 */
package com.rentebex.sdk.pay.core;

import android.content.Context;
import android.os.Bundle;

import com.rentebex.sdk.pay.CCPayCallback;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayInfo;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.pay.util.CCPayUtils;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPayManager {

    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static CCPayManager instance;

    /**
     * These three fields are overwritten at the start of every Pay call, before validation, so the
     * getters reflect the latest request even when it is rejected.
     */
    public Context _context = null;
    private CCPayInfo _payInfo = null;
    private CCPayCallback _callback = null;

    /**
     * getCache sets these two together once a cached payment type is found in the current list.
     */
    private boolean _isPayCache = false;
    private CCPayType _payCache = null;

    /**
     * Holds the integer part of the coin balance from the pay-list response as a string; it is
     * null until a list has loaded.
     */
    private String _cococoin = null;
    private String list_error_msg = null;

    public static synchronized CCPayManager getInstance() {
        if (instance == null) {
            instance = new CCPayManager();
        }
        return instance;
    }

    private CCPayManager(){

    }

    private static final String TAG = "CCPayManager";

    public void Pay(Context context, String money, String name,
                    String desc, String ext, CCPayCallback callback) {
        CCLog.d("pay run on thread: " + Thread.currentThread().getName());
        _callback = callback;
        _context = context;
        _payInfo = new CCPayInfo(money, name, desc, ext);
        // Parameter errors are reported before the login check, so an invalid request with no user
        // yields PAY_ERR_PARAM.
        if (checkPayParam(money, name, desc, ext)) {
            // A missing or empty user id stops the flow before any server request.
            if (CCPayUtils.getUid() == null || CCPayUtils.getUid().equals("")) {
                CCPayResult.payCallbackFail(CCPayConstant.PAY_ERR_ONLOGIN);
            }else
                getPayList();
        } else {
            CCPayResult.payCallbackFail(CCPayConstant.PAY_ERR_PARAM);
        }
    }

    public boolean getCocoPay(){
        if(_cococoin==null||_cococoin=="0")return false;
        // Requires Pay to have set _payInfo. Balance and price are compared as doubles: coins
        // "100" against money "60" gives true, while a higher price or no coin entry in the list
        // gives false.
        double coins = Double.parseDouble(_cococoin);
        double money = Double.parseDouble(_payInfo._money);
        if(CCPayListManager.getInstance().getCoco()!=null)
            return coins >= money;
        else return false;

    }

    public void goSelectPayment(){
        ArrayList<CCPayConstant.COCO_TYPE> allList = CCPayListManager.getInstance().getCocoType();
        // The count starts from all listed types and drops each card type that the price rules
        // out.
        int allCount = allList.size();
        double money = Double.parseDouble(getInstance().getPayInfo()._money);
        //去除过大面额的 充值卡
        for(int i=0;i<allList.size();i++){
            CCPayConstant.COCO_TYPE type = allList.get(i);
            // SMS cards are dropped above 1000 and game cards above 500. With six types and money
            // 800, five remain and the six-slot view is chosen; with money 1200, four remain and
            // the standard view is used.
            if(type==CCPayConstant.COCO_TYPE.COCO_SMS_CARD){
                if(money>1000)
                    allCount-=1;
            }
            else if(type==CCPayConstant.COCO_TYPE.COCO_GAME_CARD){
                if(money>500)
                    allCount-=1;
            }
        }
        if(allCount>4)
            go(CCPayConstant.CC_PAY_VIEW_SELECT6, null);
        else
            go(CCPayConstant.CC_PAY_VIEW_SELECT, null);
    }

    public void goPayFail(String msg){
        Bundle b = new Bundle();
        // Passes the message to the failure view under the key "msg".
        b.putString("msg", msg);
        go(CCPayConstant.CC_PAY_VIEW_PAYFAILED, b);
    }

    /**
     * Returns true only if a cached entry exists, its type is not COCO_OTHER, it is still present
     * in the current pay list and, for card types, the price fits the card's largest denomination.
     */
    private boolean getCache(){
        JSONObject json = CCCacheManager.getInstance(_context).readPayCache();
        if(json!=null){
            CCLog.d(TAG+json.toString());
            String paylabel = null;
            String paytype = null;
            CCPayConstant.COCO_TYPE cocotype = null;
            try {
                paytype = json.getString("pay_type");
                paylabel = json.getString("pay_name");
                cocotype = CCPayListManager.getInstance().type2coco(paytype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(cocotype==CCPayConstant.COCO_TYPE.COCO_OTHER)return false;
            {
                // 缓存的充值卡面额不足以支付时不使用缓存
                if(cocotype==CCPayConstant.COCO_TYPE.COCO_SMS_CARD||cocotype==CCPayConstant.COCO_TYPE.COCO_GAME_CARD){
                    int denoIndex = CCPayUtils.selectDenoIndex(paytype);
                    int[] denos = CCPayConstant.CARDDENO[denoIndex];
                    // The last entry of the card's denomination row is treated as its ceiling:
                    // with 500 last, a price of 600 rejects the cache.
                    if(Double.parseDouble(_payInfo._money)>denos[denos.length-1]){
                        CCLog.d(TAG+"get cache false 2");
                        return false;
                    }
                }

                // The cached type is used only if the freshly loaded list still offers it.
                String[] allPayList = CCPayListManager.getInstance().getAllType();
                if(paytype!=null)
                    for(int i=0;i<allPayList.length;i++)
                        if(allPayList[i]!=null&&allPayList[i].equals(paytype)){
                            _payCache = new CCPayType(paytype, paylabel, cocotype);
                            _isPayCache = true;
                            CCLog.d(TAG+"get cache true");
                            return true;
                        }
            }
        }
        CCLog.d(TAG+"get cache false");
        return false;
    }

    // 检查支付参数
    private boolean checkPayParam(String money, String name,
                                  String desc, String ext) {
        // Money must be non-empty, not exactly "0" and at most nine characters. Name and ext only
        // need to be non-null, while desc must also be non-empty.
        if (money == null || "".equals(money) || "0".equals(money))
            return false;
        if (name == null ) {
            return false;
        } else if (desc == null || "".equals(desc)) {
            return false;
        } else if (ext == null ) {
            return false;
        } else if(money.length()>9)
            return false;
        return true;
    }

    private boolean isListsucc(String error_code){
        // ERROR_CODE[0] is the success code. Any other code is reported to the caller here, so
        // callers only need to stop on false.
        if (error_code.equals(CCPayConstant.ERROR_CODE[0])) {
            return true;
        } else{
            CCPayResult.payCallbackFail(getListFailMsg(error_code));
            return false;
        }
    }

    private String getListFailMsg(String error_code) {
        // ERROR_CODE and ERROR_MSG are matched by index, and an unlisted code falls back to
        // PAY_ERR_LISTERR.
        for (int i = 0; i < CCPayConstant.ERROR_CODE.length; i++) {
            if (CCPayConstant.ERROR_CODE[i].equals(error_code)) {
                return CCPayConstant.ERROR_MSG[i];
            }
        }
        return CCPayConstant.PAY_ERR_LISTERR;
    }

    private boolean getAli(){
        return false;
    }

    /**
     * The reply must carry code, sign, coins and pay_list fields; a missing field or malformed
     * JSON is reported as PAY_ERR_LISTERR.
     */
    private void getPayList() {

        // 调用服务器API
        CCPayModel.getPayList(new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String result) {
                CCLog.d(TAG+result);
                try {
                    JSONObject json = new JSONObject(result);
                    String error_code = json.get("code").toString();

                    if (isListsucc(error_code)) // 校验错误
                    {
                        // 使用RSA校验数字签名
                        if(CCPayModel.rsaSignatureVerification(json.getString("sign")))
                        {
                            // Drops any fraction from the balance, so "12.50" becomes "12" and
                            // "30" stays "30".
                            String temp = json.get("coins").toString();
                            int index = temp.indexOf(".");
                            // 服务器读取的数据
                            if(index!=-1)
                                _cococoin = temp.substring(0,index);
                            else
                                _cococoin = json.get("coins").toString();
                            CCLog.d(TAG+"创建支付列表");
                            // The list is cleared and rebuilt before setCoco_coin because
                            // getCocoPay checks the rebuilt list for a coin entry.
                            CCPayListManager.getInstance().clean();
                            CCPayListManager.getInstance().makeAllList(json.get("pay_list").toString());
                            CCPayListManager.getInstance().setCoco_coin(getCocoPay());
                            // Opens the standard selection view directly, without the card-based
                            // count that goSelectPayment applies.
                            go(CCPayConstant.CC_PAY_VIEW_SELECT, null);

                        } else{
                            CCPayResult.payCallbackFail(CCPayConstant.PAY_ERR_SIGNATURE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CCPayResult.payCallbackFail(CCPayConstant.PAY_ERR_LISTERR);
                }
            }
        }, _context);
    }

    public CCPayType getCacheType(){
        return _payCache;
    }

    public CCPayCallback getCallBack() {
        return _callback;
    }

    public String getCocoCoins(){
        return _cococoin;
    }

    public Context getContext() {
        return _context;
    }

    public CCPayInfo getPayInfo() {
        return _payInfo;
    }

    public boolean isPayCache(){
        return _isPayCache;
    }

    /**
     * All navigation in this class passes through here to CCActivity.to.
     */
    public void go(String page,Bundle b){
        CCActivity.to(page, b);
    }
}
