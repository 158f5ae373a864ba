package com.rentebex.sdk.util;

import com.rentebex.sdk.CCCallback;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON string a login or real-name result sends to the game callback and posts it on
 * the handler of the thread that asked: state, message, and on "0" the user's fields (uid, un,
 * ph, coco, sid, tkn, iscert, isadult, day, gt). "0" is success, "-1" cancelled, "-2" the request
 * was superseded or could not start. The open SDK page is closed.
 */
public class CCResult {

    /** 登录结果 */
    public static void sdkCallBack(String state, CCUser user) {
        String message = "0".equals(state) ? "登录成功" : "-1".equals(state) ? "取消登录" : "登录失败";
        CCCallback callback = CCSystem.getInstance().getCallback();
        // one result per login call: a new login supersedes ("-2") only one still waiting
        CCSystem.getInstance().setCallback(null);
        callback(CCSystem.getInstance().getCallerHandler(), callback, toJson(state, message, user));
    }

    /** 实名认证结果 */
    public static void certCallBack(String state, CCUser user) {
        String message = "0".equals(state) ? "认证成功" : "-1".equals(state) ? "取消认证" : "认证失败";
        callback(CCSystem.getInstance().getCertCallerHandler(), CCSystem.getInstance().getCertCallback(),
                toJson(state, message, user));
    }

    private static String toJson(String state, String message, CCUser user) {
        JSONObject json = new JSONObject();
        try {
            if ("0".equals(state) && user != null) {
                json = user.toJson();
                // the encrypted password stays in the SDK
                json.remove("paw");
            }
            json.put("state", state);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static void callback(Handler handler, final CCCallback callback, final String str) {
        if (CCActivity.getCurrent() != null) {
            CCActivity.getCurrent().finish();
        }
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                callback.onCallback(str);
            }
        });
    }
}
