/*
 * Reports charge requests, successes and failures as "payRequest", "paySucc" and "payFailed"
 * events through CCSystem. Each event's parameters are keyed by orderId so the three stages of one
 * order can be matched.
 */
package com.rentebex.sdk.analyse.game;

import com.rentebex.sdk.analyse.CCSystem;

import java.util.HashMap;
import java.util.Map;

public class CCPayment
{
    /**
     * Channel strings meant for the payChannel argument of onChargeRequest.
     */
    public static final String TaoBao           = "taobao";
    public static final String YinLian          = "yinlian";
    public static final String SMS_CARD         = "smscard";
    public static final String CREDIT_CARD      = "creditcard";
    public static final String SMS              = "sms";
    public static final String CARD             = "card";           // 点卡
    
    /**
     * Both amounts are autoboxed to Double. The payment currency amount is stored as cAmount and
     * the virtual currency amount as vcAmount, and all six arguments go into one "payRequest"
     * event.
     */
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String type,
            double virtualAmount, String payChannel)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("orderId", orderId);
        param.put("iapId", iapId);
        param.put("cAmount", currencyAmount);
        param.put("type", type);
        param.put("vcAmount", virtualAmount);
        param.put("payChannel", payChannel);
        CCSystem.getSysAnalyse().onEvent("payRequest", "", param, true);
    }
    
    public static void onChargeSuccess(String orderId)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("orderId", orderId);
        CCSystem.getSysAnalyse().onEvent("paySucc", "", param, true);
    }
    
    public static void onChargeFailed(String orderId, String reason)
    {
        Map< String, Object > param = new HashMap< String, Object >();
        param.put("orderId", orderId);
        param.put("reason", reason);
        CCSystem.getSysAnalyse().onEvent("payFailed", "", param, true);
    }
}
