/*
 * Thin wrapper over android.util.Log with fixed tags for info, debug and error output. One global
 * switch gates all three levels, and debug output also needs debug mode, which starts off;
 * setEnable and setDebugMode change these static switches.
 */
package com.rentebex.sdk.analyse;

import android.util.Log;

/**
 * <p>日志管理类</p>
 *
 */
public class CCLog {
    /**
     * 日志打印开关,可通过setEnable方法修改该变量的值。
     * 只有true才会打印日志，false时会屏蔽调其中的日志打印
     */
    private static boolean CCEnable = true;
    /**
     * 调试模式
     */
    private static boolean CCDebugModel = false;
    /**
     * 日志tag, 所有日志的tag都相同
     */
    private final static String CCLogTag = "ZYSDKBI";
    /**
     * 调试日志tag, 所有日志的tag都相同
     */
    private final static String CCLogTagDebug = "ZYSDKBIDebug";
    /**
     * 错误日志tag, 所有日志的tag都相同
     */
    private final static String CCLogTagError = "ZYSDKBIError";

    /**
     * Info级别日志打印
     */
    public static void i(String message) {
        if (CCEnable) {
            Log.i(CCLog.CCLogTag, message);
        }
    }

    public static void d(String message) {
        // Debug messages appear only when both debug mode and logging are on, so with the defaults
        // (enabled, debug off) d prints nothing.
        if(CCDebugModel == true && CCEnable){
            Log.d(CCLog.CCLogTagDebug, message);
        }
    }

    public static void e(String message) {
        if (CCEnable) {
            Log.e(CCLog.CCLogTagError, message);
        }
    }

    /**
     * 设置调试状态
     * @param d 调试状态
     * true为调试模式，false为正常模式
     */
    public static void setDebugMode(boolean d){
        CCDebugModel = d;
    }
    /**
     * 设置日志输出开启状态
     * @param enabled 设置日志输出状态
     * true表示开启日志输出，false表示关闭日志输出
     */
    public static void setEnable(boolean enabled) {
        CCLog.CCEnable = enabled;
    }
}
