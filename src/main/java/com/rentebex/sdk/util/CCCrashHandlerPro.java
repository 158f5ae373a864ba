/*
 * Installs one shared instance as the process-wide uncaught-exception handler. Each crash has its
 * thread name and stack trace logged through CCLog, then goes on to whichever handler was
 * installed before init.
 */
package com.rentebex.sdk.util;

import android.app.Activity;
import android.util.Log;

import com.rentebex.sdk.analyse.CCLog;

/**
 * 崩溃日志: logs an uncaught exception, then hands it to the handler that was there before.
 */
public class CCCrashHandlerPro implements Thread.UncaughtExceptionHandler {

	private static CCCrashHandlerPro mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CCCrashHandlerPro getInstance() {
		if (mInstance == null) {
			mInstance = new CCCrashHandlerPro();
		}
		return mInstance;
	}

	public void init(Activity activity) {
		// This check keeps a second init from storing this object as its own previous handler,
		// which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CCLog.e("crash on " + thread.getName() + ": " + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
