/* Stand-in for the union SDK host's log helper. */
package com.ck.sdk.utils;

import android.util.Log;

public class SDKTools {
    public static void logd(String msg) {
        Log.d("CKSDK", msg);
    }
}
