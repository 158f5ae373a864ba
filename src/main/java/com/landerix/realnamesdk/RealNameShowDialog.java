/*
 * Shows a non-cancelable alert with a fixed title, the given message and one confirm button, and
 * reports confirmation to a listener with code 0. The dialog work is posted to a main-looper
 * handler and runs under a static lock, with the latest dialog kept in a static field that the
 * button handler clears. When showDialog is false no UI is shown and the listener is called at
 * once on the caller's thread.
 */
package com.landerix.realnamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.landerix.realnamesdk.utils.RealNameLog;

public class RealNameShowDialog {

    /** 执行主线程的 */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The dialog of the latest call. A call while it is open builds its own dialog over it.
     */
    private static AlertDialog dialog = null;

    /**
     * Lock held while the posted work checks the stored dialog and either builds a new one or
     * shows it again.
     */
    private static Object synObj = new Object();


    public static void showListenerMessage(final Activity act, final String msg, final boolean showDialog, final IRealNameDialogListener iRealNameDialogListener) {
        // Show the dialog on the main thread; otherwise report completion right away
        if (showDialog) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    synchronized (synObj) {
                        // A call while a dialog is still open (or left on a destroyed activity)
                        // builds its own, so each caller's listener is invoked.
                        if (dialog == null || dialog.isShowing()) {
                            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {

                                    RealNameLog.d("dialog开始回调");

                                    // The listener runs on the main thread before the dialog is
                                    // dismissed and the stored field cleared.
                                    iRealNameDialogListener.onComplete(0);

                                    di.dismiss();
                                    dialog = null;
                                }
                            };

                            dialog = new AlertDialog.Builder(act)
                                    .setTitle("提示").setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton("确定", onClick)
                                    .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface di,
                                                int keyCode, KeyEvent event) {
                                            // Consuming the search key keeps it from acting on the
                                            // dialog; other keys get default handling, and back is
                                            // already blocked by setCancelable(false).
                                            if(keyCode == KeyEvent.KEYCODE_SEARCH){
                                                return true;
                                            }
                                            return false;
                                        }
                                    })
                                    .show();
                        }else {
                            // Reached only when a stored dialog exists but is hidden: it is shown
                            // again with its earlier message and listener, and this call's msg and
                            // listener go unused.
                            dialog.show();
                        }
                    }
                }
            });
        } else {
            iRealNameDialogListener.onComplete(0);
        }

    }

    public interface IRealNameDialogListener {
        void onComplete(int code);
    }

}
