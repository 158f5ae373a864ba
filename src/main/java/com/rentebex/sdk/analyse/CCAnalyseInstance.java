package com.rentebex.sdk.analyse;

import android.app.Activity;

import java.util.Map;

/**
 * 统计实例类, 使用统计模块时需要创建一个该类的实例
 *
 * @see CCAnalyseInterface
 */

public class CCAnalyseInstance implements CCAnalyseInterface {

    /**
     * 记录一次事件
     *
     * @param eventID   事件ID
     * @param highLevel 事件类型
     */
    public void onEvent(String eventID, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        // The event is queued on the thread pool, so this returns before anything is recorded.
        CCThreadPool.execute(new CCExecutor(eventID, highLevel));
    }

    /**
     * 记录一次事件
     *
     * @param eventID   事件ID
     * @param label     事件标签
     * @param highLevel 事件类型
     */
    public void onEvent(String eventID, String label, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCThreadPool.execute(new CCExecutor(eventID, label, highLevel));
    }

    /**
     * 记录一次事件
     *
     * @param eventID   事件ID
     * @param label     事件标签
     * @param params    事件参数
     * @param highLevel 事件类型
     */
    public void onEvent(String eventID, String label, Map<String, Object> params, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCThreadPool.execute(new CCExecutor(eventID, label, params, highLevel));
    }

    /**
     * 记录一次事件开始
     *
     * @param eventID   事件ID
     * @param highLevel 事件类型
     */
    public void onEventBegin(String eventID, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCExecutor executor = new CCExecutor(eventID, highLevel);
        // mBegin is set before the executor is queued so the worker always sees the begin marker.
        executor.mBegin = true;
        CCThreadPool.execute(executor);
    }

    /**
     * 记录一次事件开始
     *
     * @param eventID   事件ID
     * @param label     事件标签
     * @param highLevel 事件类型
     */
    public void onEventBegin(String eventID, String label, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCExecutor executor = new CCExecutor(eventID, label, highLevel);
        executor.mBegin = true;
        CCThreadPool.execute(executor);
    }

    /**
     * 记录一次事件开始
     *
     * @param eventID   事件ID
     * @param label     事件标签
     * @param params    事件参数
     * @param highLevel 事件类型
     */
    public void onEventBegin(String eventID, String label, Map<String, Object> params, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCExecutor executor = new CCExecutor(eventID, label, params, highLevel);
        executor.mBegin = true;
        CCThreadPool.execute(executor);
    }

    /**
     * 记录一次事件结束
     *
     * @param eventID 事件ID
     */
    public void onEventEnd(String eventID) {
        if (!checkEnable()) {
            return;
        }
        // The end call always passes false for highLevel. CCExecute swaps in the matching begin
        // event, so the begin event's label, params and level are what get recorded.
        CCExecutor executor = new CCExecutor(eventID, false);
        executor.mEnd = true;
        CCThreadPool.execute(executor);
    }

    /**
     * 记录一次事件持续
     *
     * @param eventID   事件ID
     * @param duration  事件持续时间
     * @param highLevel 事件类型
     */
    public void onEventDuration(String eventID, long duration, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCExecutor exec = new CCExecutor(eventID, highLevel);
        // The duration is passed through as given, with no range check in this class.
        exec.mDuration = duration;
        CCThreadPool.execute(exec);
    }

    /**
     * 记录一次事件持续
     *
     * @param eventID   事件ID
     * @param label     事件标签
     * @param duration  事件持续时间
     * @param highLevel 事件类型
     */
    public void onEventDuration(String eventID, String label, long duration, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCExecutor exec = new CCExecutor(eventID, label, highLevel);
        exec.mDuration = duration;
        CCThreadPool.execute(exec);
    }

    /**
     * 记录一次事件持续
     *
     * @param eventID   事件ID
     * @param label     事件标签
     * @param params    事件参数
     * @param duration  事件持续时间
     * @param highLevel 事件类型
     */
    public void onEventDuration(String eventID, String label, Map<String, Object> params, long duration, boolean highLevel) {
        if (!checkEnable()) {
            return;
        }
        CCExecutor exec = new CCExecutor(eventID, label, params, highLevel);
        exec.mDuration = duration;
        CCThreadPool.execute(exec);
    }

    /**
     * Every public event call checks this first. When analyse is disabled, the call is dropped and
     * only a debug line is logged.
     */
    private boolean checkEnable() {
        boolean enable = !CCAnalyseSetting.isDisableAppInfo();
        if (!enable) {
            CCLog.d("App analyse disabled");
        }
        return enable;
    }

    /**
     * onPause and onResume only log. No timing or session state changes here.
     */
    public void onPause(Activity activity) {
        CCLog.d("Activity onPause");
    }

    public void onResume(Activity activity) {
        CCLog.d("Activity onResume");
    }
}
