/*
 * Turns each analytics lifecycle and event call into a CCExecutor whose event id carries the "cc_"
 * prefix, marks it as a begin, end or duration record through its fields, and hands it to
 * CCThreadPool.execute. The methods keep no state between calls, so a begin is paired with its end
 * only by both using the same id. onResume and onPause bracket an "active" event: resume starts it
 * through onEventBegin, and pause builds the matching end record itself.
 */
package com.rentebex.sdk.analyse;

import android.app.Activity;

import java.util.Map;

public class CCSysAnalyseInstance implements CCAnalyseInterface {
	/**
	 * Prepended to every id here, so a caller passing "login" produces the event id "cc_login".
	 */
	private static final String SystemAnalysePrefix = "cc_";

	@Override
	public void onResume(Activity activity) {
		CCLog.d("Activity onResume");
		this.onEventBegin("active", true);
	}

	@Override
	public void onPause(Activity activity) {
		CCLog.d("Activity onPause");
		// Builds the same "cc_active" id that onResume produces via onEventBegin, so this end
		// record matches that begin; unlike onEventEnd it also sets mStore to 1.
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + "active", false);
		executor.mEnd = true;
		executor.mStore = 1;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEventBegin(String id, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, useOnline);
		executor.mBegin = true;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEventBegin(String id, String label, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, label, useOnline);
		executor.mBegin = true;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEventBegin(String id, String label, Map<String, Object> attributes, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, label, attributes, useOnline);
		executor.mBegin = true;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEventEnd(String id) {
		// End records pass false for useOnline whatever the matching begin used.
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, false);
		executor.mEnd = true;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEventDuration(String id, long duration, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, useOnline);
		executor.mDuration = duration;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEventDuration(String id, String label, long duration, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, label, useOnline);
		executor.mDuration = duration;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEventDuration(String id, String label, Map<String, Object> attribute, long duration, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, label, attribute, useOnline);
		executor.mDuration = duration;
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEvent(String id, String label, Map<String, Object> attributes, boolean useOnline) {
		// No begin, end or duration field is set, so this is the plain single-event form of the
		// record.
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, label, attributes, useOnline);
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEvent(String id, String label, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, label, useOnline);
		CCThreadPool.execute(executor);
	}

	@Override
	public void onEvent(String id, boolean useOnline) {
		CCExecutor executor = new CCExecutor(SystemAnalysePrefix + id, useOnline);
		CCThreadPool.execute(executor);
	}
}
