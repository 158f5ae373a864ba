/* Stand-in for the operator one-click sign-in SDK (see GenAuthnHelper): receives its results. */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
