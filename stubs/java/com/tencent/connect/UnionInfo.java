/* Stand-in for the QQ sign-in SDK (see com.tencent.tauth.Tencent): the union id of a signed-in user, made from its open id. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        if (!token.isSessionValid()) {
            Tencent.post(listener, null, new UiError(100030, "not signed in"));
            return;
        }
        try {
            JSONObject answer = new JSONObject().put("unionid", "UID_" + token.getOpenId());
            if (Tencent.omits != null) {
                answer.remove(Tencent.omits);
            }
            Tencent.post(listener, answer, null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
