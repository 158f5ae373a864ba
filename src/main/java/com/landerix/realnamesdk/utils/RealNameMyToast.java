/*
 * Shows toasts from any thread by posting to a Handler on the main looper. It reuses one Toast, so
 * a new message replaces the visible text instead of queueing another toast.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class RealNameMyToast {

	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void showMessage(Context context, String message) {
		showMessage(context, message, Toast.LENGTH_LONG);
	}

	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void showMessage(final Context context, final String msg,
			final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					// The reused Toast keeps the context from the first call for all later
					// messages.
					if (toast == null) {
						toast = Toast.makeText(context, msg, len);
					} else {
						toast.setText(msg);
						toast.setDuration(len);
					}
					toast.show();
				}
			}
		});

	}
}
