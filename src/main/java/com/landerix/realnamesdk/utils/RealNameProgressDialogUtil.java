/*
 * Shows and hides one shared "Loading..." progress dialog through a lazily created singleton. Both
 * start and stop post their work to a handler on the main looper, so callers on any thread only
 * touch the dialog on the UI thread. Because both use the same handler, a start followed by a stop
 * runs in that order.
 */
package com.landerix.realnamesdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

public class RealNameProgressDialogUtil {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RealNameProgressDialogUtil sInstance;
    /**
     * Read and written only inside runnables run on the main looper, so no lock guards it.
     */
    private ProgressDialog myProgressDialog;
    /**
     * Static and tied to the main looper, so every instance method queues its dialog work on the
     * UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 单例模式
     * @return
     */
    public static RealNameProgressDialogUtil getInstance() {
        if (sInstance == null) {
            synchronized (RealNameProgressDialogUtil.class) {
                if (sInstance == null) {
                    sInstance = new RealNameProgressDialogUtil();
                }
            }
        }
        return sInstance;
    }

    private RealNameProgressDialogUtil() {
    }

    /**
     * 创建负载加载提示框
     */
    public void startProgressDialog(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built with the caller's context and dropped when stopped; a start
                // on another Activity builds its own.
                if (myProgressDialog == null || ((ContextWrapper) myProgressDialog.getContext()).getBaseContext() != context) {
                    myProgressDialog = new ProgressDialog(context);
                    myProgressDialog.setMessage("Loading...");
                }
                myProgressDialog.show();
            }
        });
    }
    /**
     * 停止显示负载加载提示框
     */
    public void stopProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A stop with no dialog showing, or a second stop in a row, does nothing.
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                    myProgressDialog = null;
                }
            }
        });

    }
}
