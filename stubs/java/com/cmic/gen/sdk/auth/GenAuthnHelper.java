/*
 * Stand-in for the operator (China Mobile) one-click sign-in SDK, which can't be had here. It
 * shows no page of its own: getPhoneInfo answers "103000" when the app id and key are set, and
 * loginAuth opens the (imagined) sign-in page, whose token, made from them, goes to the listener
 * when the user presses sign-in ({@link #signIn}). Results arrive on the main thread.
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private GenLoginPageInListener pageInListener;
    private GenAuthThemeConfig themeConfig;
    /** true while the (imagined) sign-in page is open */
    public boolean authPageOpen;
    /** what pressing sign-in on the open page sends */
    private Runnable signInAnswer;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
        JSONObject result = new JSONObject();
        put(result, "resultCode", usable(appId, appKey) ? "103000" : "102203");
        put(result, "operatorType", "移动");
        answer(listener, requestCode, result);
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        JSONObject result = new JSONObject();
        if (usable(appId, appKey)) {
            authPageOpen = true;
            if (pageInListener != null) {
                pageInListener.onLoginPageInComplete("200087", new JSONObject());
            }
            put(result, "resultCode", "103000");
            put(result, "token", "cm" + Integer.toHexString((appId + ":" + appKey).hashCode()));
            signInAnswer = () -> answer(listener, requestCode, result);
            return;
        }
        put(result, "resultCode", "102203");
        answer(listener, requestCode, result);
    }

    /** the user presses sign-in on the open page */
    public void signIn() {
        if (authPageOpen && signInAnswer != null) {
            signInAnswer.run();
        }
    }

    /** the user ticks or clears the agreement box on the sign-in page */
    public void tickAgreement(boolean checked) {
        if (themeConfig != null && themeConfig.checkedChangeListener != null) {
            themeConfig.checkedChangeListener.onCheckedChanged(checked);
        }
    }

    public void quitAuthActivity() {
        authPageOpen = false;
        signInAnswer = null;
    }

    private static boolean usable(String appId, String appKey) {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    private void answer(final GenTokenListener listener, final int requestCode, final JSONObject result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }

    private static void put(JSONObject o, String key, String value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
