/* Stand-in for the operator one-click sign-in SDK (see auth.GenAuthnHelper): a listener the app sets. */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenLoginClickListener {
    void onLoginClickStart(Context context, JSONObject result);
    void onLoginClickComplete(Context context, JSONObject result);
}
