/*
 * Shows a non-cancellable alert with a message on the main thread, reusing one static dialog per
 * activity. Nothing is shown when the caller passes showDialog false.
 */
package com.landerix.realnamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * 提示框
  **/
public class RealNameDialog {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static AlertDialog dialog = null;
    /**
     * Guards dialog creation. The first call from an activity builds the dialog, and later calls
     * from it re-show that same instance with their message.
     */
    private static Object synObj = new Object();

    public static void showMessage(final Activity act,final String msg,boolean showDialog){

        if(showDialog){
            // Posting to the main-looper handler lets callers on background threads, such as
            // timer-driven code, use this method, because the dialog is built and shown on the UI
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (synObj){
                        // A stored dialog owned by a different activity is replaced by a new one
                        // built for act.
                        if(dialog == null || dialog.getOwnerActivity() != act){
                            dialog = (new AlertDialog.Builder(act)).setTitle("提示").setMessage(msg).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                    // Consuming the search key keeps it from reaching the dialog,
                                    // and setCancelable(false) stops back from closing it.
                                    if(keyCode == KeyEvent.KEYCODE_SEARCH){return true;}

                                    return false;
                                }
                            }).show();
                            dialog.setOwnerActivity(act);
                        }else{
                            dialog.setMessage(msg);
                            dialog.show();
                        }

                    }
                }
            });
        }

    }

}
