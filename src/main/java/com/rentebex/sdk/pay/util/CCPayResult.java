/*
 * Builds the JSON result of a payment (success, failure or cancel) and hands it to the registered
 * pay callback through the system's caller handler. Each public entry first clears the click
 * shield. It then fills the static callbackJson with cc_code, cc_msg and a cc_info object that
 * addinfo builds from the manager's current pay info, and posts the string. Success also caches
 * the pay type, finishes the current activity, logs an event and, for two types, reports the order
 * to the model. The static fields are shared by every call and overwritten each time.
 */
package com.rentebex.sdk.pay.util;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.pay.CCPayCallback;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayInfo;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.pay.ui.page.CCPagePriority;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.analyse.CCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPayResult {
    private static  JSONObject callbackJson;
    private static  JSONObject payInfo;
    private static  CCPayInfo info;

    /** send callback string*/
    private static void payCallback(final String str) {
        // The callback is read now, before posting, so the runnable uses whichever callback was
        // registered when the result was built.
        final CCPayCallback callback = CCPayManager.getInstance().getCallBack();
        // Posting makes onPayCallback run on the handler's thread rather than the caller's, which
        // the thread name in the log shows.
        CCSystem.getInstance().getCallerHandler().post(new Runnable() {
        	
            public void run() {
                CCLog.d("pay start callback on thread: " + Thread.currentThread().getName());
                CCLog.i("pay callback json: " + str);
                callback.onPayCallback(str);
            }
        });
    }

    public static void payCallbackSucc(final String msg) {
    	
    	 CCPagePriority.setShieldClick(false);
        callbackJson = new JSONObject();
        try {
            // Only the two known codes get a cc_msg. Any other code produces JSON with cc_code and
            // cc_info but no cc_msg key.
            if (msg.equals(CCPayConstant.PAY_RESULT_CODE_SUCC)) {
                callbackJson.put("cc_msg", CCPayConstant.PAY_MSG_SUCC);
			} else if (msg.equals(CCPayConstant.PAY_RESULT_CODE_SUBMIT)) {
				callbackJson.put("cc_msg", CCPayConstant.PAY_MSG_SUBMIT);
			}
            callbackJson.put("cc_code", msg);
            addinfo(callbackJson, false);
        } catch (JSONException e) {
			e.printStackTrace();
		}
        
        String type = CCPayManager.getInstance().getPayInfo()._type;
        // The pay type is stored together with the display name from type2name, which is empty for
        // unknown types.
        CCPayUtils.savePayCache(CCPayManager.getInstance().getContext(), type, CCPayUtils.type2name(type));
        
        if (CCActivity.getCurrent() != null) {
        	// The activity is finished before the callback is posted, so the callback runs after
        	// the pay screen has been asked to close.
        	CCActivity.getCurrent().finish();
        }
        	
        
        payCallback(callbackJson.toString());
        
        CCAnalyse.onEvent("PC", null, false);
        // Only these two types report success to the model with the order id; other types stop
        // after the analytics event.
        if (CCPayManager.getInstance().getPayInfo()._type.equals("alipay_mobile") || CCPayManager.getInstance().getPayInfo()._type.equals("unionpay_mobile")) {
        	CCPayModel.succOrder(CCPayManager.getInstance().getPayInfo()._orderid);
        }
    }

    public static void payCallbackFail(final String msg) {
    	CCPagePriority.setShieldClick(false);
        callbackJson = new JSONObject();
        info =  CCPayManager.getInstance().getPayInfo();
        try {
            // Failure always uses the fixed fail code, and msg goes into cc_msg unchanged.
            callbackJson.put("cc_code", CCPayConstant.PAY_RESULT_CODE_FAIL);
            callbackJson.put("cc_msg", msg);
            addinfo(callbackJson, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payCallback(callbackJson.toString());
    }

    public static void payCallbackCancel() {
    	CCPagePriority.setShieldClick(false);
        callbackJson = new JSONObject();
        try {
            callbackJson.put("cc_code", CCPayConstant.PAY_RESULT_CODE_CANCEL);
            callbackJson.put("cc_msg", CCPayConstant.PAY_MSG_CANCEL);
            // Passing true blanks order_id and type in cc_info for a cancelled payment.
            addinfo(callbackJson, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payCallback(callbackJson.toString());
    }

    /**
     * Copies money, name, desc and ext from the current pay info into a new object, turning null
     * into "" so every key is present. order_id and type are copied the same way unless isCancel
     * is set. The object is attached to the given JSON as cc_info and also left in the static
     * payInfo.
     */
    private static void addinfo(JSONObject callbackJson, boolean isCancel) {
        payInfo = new JSONObject();
        String value = null;
        info =  CCPayManager.getInstance().getPayInfo();
        try {
            if (info._money != null) {
                value = info._money;
            } else {
                value = "";
            }
            payInfo.put("money", value);
            if (info._name != null) {
                value = info._name;
            } else {
                value = "";
            }
            payInfo.put("name", value);
            if (info._desc != null) {
                value = info._desc;
            } else {
                value = "";
            }
            payInfo.put("desc", value);
            if (info._ext != null) {
                value = info._ext;
            } else {
                value = "";
            }
            payInfo.put("ext", value);
            if (isCancel) {
                payInfo.put("order_id", "");
                payInfo.put("type", "");
            } else {
                if (info._orderid != null) {
                    value = info._orderid;
                } else {
                    value = "";
                }
                payInfo.put("order_id", value);
                if (info._type != null) {
                    value = info._type;
                } else {
                    value = "";
                }
                payInfo.put("type", value);
            }
            callbackJson.put("cc_info", payInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
