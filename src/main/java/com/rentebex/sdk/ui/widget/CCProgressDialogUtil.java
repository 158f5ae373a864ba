/*
 * Holds a lazily created singleton that shows and hides one ProgressDialog with a fixed Loading...
 * message. Both calls post their work to the main looper, so they may be made from any thread and
 * run in call order.
 */
package com.rentebex.sdk.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CCProgressDialogUtil {
    private static volatile CCProgressDialogUtil sInstance;
    private ProgressDialog myProgressDialog;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static CCProgressDialogUtil getInstance() {
        // Double-checked locking; volatile makes the fully built instance visible to threads that
        // skip the lock.
        if (sInstance == null) {
            synchronized (CCProgressDialogUtil.class) {
                if (sInstance == null) {
                    sInstance = new CCProgressDialogUtil();
                }
            }
        }
        return sInstance;
    }

    private CCProgressDialogUtil() {
    }

    public void startProgressDialog(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An existing dialog is reused, so a new context only takes effect after
                // stopProgressDialog has cleared the field.
                if (myProgressDialog == null) {
                    myProgressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Dialog);
                    myProgressDialog.setCancelable(false);
                    myProgressDialog.setMessage("Loading...");
                }
                myProgressDialog.show();
            }
        });
    }

    public void stopProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                    myProgressDialog = null;
                }
            }
        });
    }
}
