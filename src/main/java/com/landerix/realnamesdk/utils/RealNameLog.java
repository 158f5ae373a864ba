/*
 * Sends info, debug and error messages to android.util.Log under one fixed tag. A single static
 * flag gates all three; it starts true and setDebugMode can turn it off.
 */
package com.landerix.realnamesdk.utils;

import android.util.Log;

public class RealNameLog {
    private static String logmsga;
    private final static String RealNameLog = "RealNameLog";
    private static boolean RealNameLogDebug = true;

    static public void i(String message) {
        if (RealNameLogDebug) {
            Log.i(RealNameLog, message);
        }

    }

    public static void d(String logmsg) {
        if (RealNameLogDebug) {
            Log.d(RealNameLog, logmsg);
        }
    }

    public static void e(String logmsg) {
        if (RealNameLogDebug) {
            Log.e(RealNameLog, logmsg);
        }
    }

    public static void setDebugMode(boolean isDebug) {
        RealNameLogDebug = isDebug;
    }

}
