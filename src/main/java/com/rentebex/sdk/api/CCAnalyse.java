/*
 * Public analytics entry. Each method passes its arguments straight to CCSystem, its analyse
 * object, or CCLog, with no checks of its own.
 */
package com.rentebex.sdk.api;

import android.app.Activity;

import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.analyse.CCSystem;

import java.util.Map;

/**
 * <p>CocoAnalytics 对外接口</p>
 */
public class CCAnalyse {

    public static void initContext(Activity activity, String appId, String channelId) {
        CCSystem.init(activity, appId, channelId);
    }

    public static void setDebugMode(boolean debug) {
        CCLog.setDebugMode(debug);
    }

    public static void onResume(Activity activity) {
        CCSystem.onResume(activity);
    }

    public static void onPause(Activity activity) {
        CCSystem.onPause(activity);
    }

    public static void setUid(String uid) {
        CCSystem.setUid(uid);
    }

    /**
     * The second argument passed on is always an empty string. Callers such as the pages pass null
     * for params.
     */
    public static void onEvent(String eventId, Map<String, Object> params, boolean highLevel) {
        CCSystem.getAnalyse().onEvent(eventId, "", params, highLevel);
    }
}
