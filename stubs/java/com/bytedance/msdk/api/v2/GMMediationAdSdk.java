// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): the SDK entry. It keeps the config it is
// initialised with; the config counts as loaded once the main looper runs, and then the registered callbacks are told.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static GMAdConfig config;
    private static boolean configLoaded;

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        configLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            configLoaded = true;
            for (GMSettingConfigCallback callback : new ArrayList<>(callbacks)) {
                callback.configLoad();
            }
        });
    }

    public static GMAdConfig getConfig() {
        return config;
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        callbacks.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }
}
