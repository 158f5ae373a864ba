/*
 * Stand-in for the QQ sign-in SDK, which can't be had here. It opens no QQ page: login answers at
 * once, as if the user had agreed, with an open id and token made from the app id and package, or
 * with an error when the app id is empty (a test may set omits to a key the answers leave out). Answers arrive on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final Handler main = new Handler(Looper.getMainLooper());
    /** when set, a key that login's and UnionInfo's answers leave out */
    public static volatile String omits;
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        if (TextUtils.isEmpty(token.appId)) {
            post(listener, null, new UiError(-6, "appid is empty"));
            return;
        }
        String openId = Integer.toHexString((token.appId + ":" + activity.getPackageName()).hashCode()).toUpperCase();
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
            response.put("access_token", Integer.toHexString((openId + ":" + scope).hashCode()));
            response.put("expires_in", "7776000");
            if (omits != null) {
                response.remove(omits);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(listener, response, null);
    }

    /** The stand-in starts no activity, so a result handed back here is only a cancel or a JSON answer. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** answers listener on the main thread: with response, or with error when it is set */
    public static void post(final IUiListener listener, final Object response, final UiError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
