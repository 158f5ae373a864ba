package com.rentebex.sdk.analyse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>网络状态</p>
 * <p>"none" when offline, otherwise the network type ("wifi", "mobile", ...).</p>
 */
public class CCNetManager {

    public static String getNetState() {
        Context context = CCAppInfo.getContext();
        if (context == null) {
            return "none";
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager == null ? null : connManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // a network may come without a type name (Robolectric's default one has none)
        return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
    }
}
