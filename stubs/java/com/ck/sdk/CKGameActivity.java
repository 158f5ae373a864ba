/*
 * Stand-in for the host program's game activity: it forwards its lifecycle to the activity
 * callback a plug-in handed to CKUnionSDK, as the host does.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.Interface.CKUnionSDK;

public class CKGameActivity extends Activity {

    private static ActivityCallbackAdapter callback() {
        ActivityCallbackAdapter callback = CKUnionSDK.getInstance().getActivityCallback();
        return callback == null ? new ActivityCallbackAdapter() : callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        callback().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        callback().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        callback().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        callback().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        callback().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback().onDestroy();
    }
}
