package com.rentebex.sdk.analyse;

import android.app.Activity;

import java.util.Map;

public class CCSysAnalyseInstance implements CCAnalyseInterface {
	private static final String SystemAnalysePrefix = "cc_";

	@Override
	public void onResume(Activity mActivity) {
		CCLog.d("Activity onResume");
		this.onEventBegin("active", true);
	}

	@Override
	public void onPause(Activity mActivity) {
		CCLog.d("Activity onPause");
		CCExecutor mActivePauseExcecutor = new CCExecutor(SystemAnalysePrefix + "active", false);
		mActivePauseExcecutor.mEnd = true;
		mActivePauseExcecutor.mStore = 1;
		CCThreadPool.execute(mActivePauseExcecutor);
	}

	@Override
	public void onEventBegin(String id, boolean useOnline) {
		CCExecutor mEventBeginExcecutor = new CCExecutor(SystemAnalysePrefix + id, useOnline);
		mEventBeginExcecutor.mBegin = true;
		CCThreadPool.execute(mEventBeginExcecutor);
	}

	@Override
	public void onEventBegin(String id, String label, boolean useOnline) {
		CCExecutor mEventBeginExcecutor = new CCExecutor(SystemAnalysePrefix + id, label, useOnline);
		mEventBeginExcecutor.mBegin = true;
		CCThreadPool.execute(mEventBeginExcecutor);
	}

	@Override
	public void onEventBegin(String id, String label, Map<String, Object> attributes, boolean useOnline) {
		CCExecutor mEventBeginExcecutor = new CCExecutor(SystemAnalysePrefix + id, label, attributes, useOnline);
		mEventBeginExcecutor.mBegin = true;
		CCThreadPool.execute(mEventBeginExcecutor);
	}

	@Override
	public void onEventEnd(String id) {
		CCExecutor mEventBeginExcecutor = new CCExecutor(SystemAnalysePrefix + id, false);
		mEventBeginExcecutor.mEnd = true;
		CCThreadPool.execute(mEventBeginExcecutor);
	}

	@Override
	public void onEventDuration(String id, long duration, boolean useOnline) {
		CCExecutor mEventDurationExcecutor = new CCExecutor(SystemAnalysePrefix + id, useOnline);
		mEventDurationExcecutor.mDuration = duration;
		CCThreadPool.execute(mEventDurationExcecutor);
	}

	@Override
	public void onEventDuration(String id, String label, long duration, boolean useOnline) {
		CCExecutor mEventDurationExcecutor = new CCExecutor(SystemAnalysePrefix + id, label, useOnline);
		mEventDurationExcecutor.mDuration = duration;
		CCThreadPool.execute(mEventDurationExcecutor);
	}

	@Override
	public void onEventDuration(String id, String label, Map<String, Object> attribute, long duration, boolean useOnline) {
		CCExecutor mEventDurationExcecutor = new CCExecutor(SystemAnalysePrefix + id, label, attribute, useOnline);
		mEventDurationExcecutor.mDuration = duration;
		CCThreadPool.execute(mEventDurationExcecutor);
	}

	@Override
	public void onEvent(String id, String label, Map<String, Object> attributes, boolean useOnline) {
		CCExecutor mEventExcecutor = new CCExecutor(SystemAnalysePrefix + id, label, attributes, useOnline);
		CCThreadPool.execute(mEventExcecutor);
	}

	@Override
	public void onEvent(String id, String label, boolean useOnline) {
		CCExecutor mEventExcecutor = new CCExecutor(SystemAnalysePrefix + id, label, useOnline);
		CCThreadPool.execute(mEventExcecutor);
	}

	@Override
	public void onEvent(String id, boolean useOnline) {
		CCExecutor mEventExcecutor = new CCExecutor(SystemAnalysePrefix + id, useOnline);
		CCThreadPool.execute(mEventExcecutor);
	}
}
