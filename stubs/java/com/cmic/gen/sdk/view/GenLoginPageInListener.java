/* Stand-in for the operator one-click sign-in SDK (see auth.GenAuthnHelper): a listener the app sets. */
package com.cmic.gen.sdk.view;

import org.json.JSONObject;

public interface GenLoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject result);
}
