/* Stand-in for the operator one-click sign-in SDK (see auth.GenAuthnHelper): a listener the app sets. */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenCheckBoxListener {
    void onLoginClick(Context context, JSONObject result);
}
