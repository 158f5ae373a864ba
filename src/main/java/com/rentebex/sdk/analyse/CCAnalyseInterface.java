package com.rentebex.sdk.analyse;

import android.app.Activity;

import java.util.Map;

/**
 * 统计事件类接口
 *
 * @see CCAnalyseInstance
 */

public interface CCAnalyseInterface {

    /**
     * 当一个Activity退到后台时调用该方法
     *
     * @param activity 调用该方法的Activity
     */
    void onPause(Activity activity);

    /**
     * 当一个Activity显示到前台时调用该方法
     *
     * @param activity 调用该方法的Activity
     */
    void onResume(Activity activity);

    /**
     * 统计事情的发生, 通常是程序启动、播放动画等不需要统计开始和结束的事情
     *
     * @param eventID   事情的ID
     * @param highLevel 事件类型
     */
    void onEvent(String eventID, boolean highLevel);

    /**
     * 统计事情的发生, 通常是程序启动、播放动画等不需要统计开始和结束的事情
     *
     * @param eventID   事情的ID
     * @param label     事情的标签, 用户自定义
     * @param highLevel 事件类型
     */
    void onEvent(String eventID, String label, boolean highLevel);

    /**
     * 统计事情的发生, 通常是程序启动、播放动画等不需要统计开始和结束的事情
     *
     * @param eventID   事情的ID
     * @param label     事情的标签, 用户自定义
     * @param params    事情的参数, 用户自定义
     * @param highLevel 事件类型
     */
    void onEvent(String eventID, String label, Map<String, Object> params, boolean highLevel);

    /**
     * 统计事情的开始, 与{@link #onEventEnd(String)}成对使用
     *
     * @param eventID   事情ID
     * @param highLevel 事件类型
     */
    void onEventBegin(String eventID, boolean highLevel);

    /**
     * 统计事情的开始, 与{@link #onEventEnd(String)}成对使用
     *
     * @param eventID   事情ID
     * @param label     事情的标签, 用户自定义
     * @param highLevel 事件类型
     */
    void onEventBegin(String eventID, String label, boolean highLevel);

    /**
     * 统计事情的开始, 与{@link #onEventEnd(String)}成对使用
     *
     * @param eventID   事情ID
     * @param label     事情的标签, 用户自定义
     * @param params    事情的参数, 用户自定义
     * @param highLevel 事件类型
     */
    void onEventBegin(String eventID, String label, Map<String, Object> params, boolean highLevel);

    /**
     * 统计事情的结束, 与{@link #onEventBegin(String, String, Map, boolean)}等成对使用
     *
     * @param eventID 事情ID
     */
    void onEventEnd(String eventID);

    /**
     * 统计事件持续时长
     *
     * @param eventID   事件ID
     * @param duration  事件持续时长
     * @param highLevel 事件类型
     */
    void onEventDuration(String eventID, long duration, boolean highLevel);

    /**
     * 统计事件持续时长
     *
     * @param eventID   事件ID
     * @param label     事情的标签, 用户自定义
     * @param duration  事件持续时长
     * @param highLevel 事件类型
     */
    void onEventDuration(String eventID, String label, long duration, boolean highLevel);

    /**
     * 统计事件持续时长
     *
     * @param eventID   事件ID
     * @param params    事情的参数, 用户自定义
     * @param label     事情的标签, 用户自定义
     * @param duration  事件持续时长
     * @param highLevel 事件类型
     */
    void onEventDuration(String eventID, String label, Map<String, Object> params, long duration, boolean highLevel);
}
