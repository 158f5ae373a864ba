/*
 * Entry points for sending requests: downloads go through CCDownloadQueue so each URL is fetched
 * once for all waiting callers, and other requests go straight to CCHttpEngine.getEngine() with a
 * CCBaseSDKResponseHandler.
 */
package com.rentebex.sdkmodel.http;

import com.rentebex.android.http.CCHttpEngine;
import com.rentebex.android.http.CCHttpRequest;

public final class CCSDKHttpEnginer {

    public static void SendDownloadNetWorkRequest(CCHttpRequest request,
                                                  CCSDKDownloadResponseHandler callback) {
        CCDownloadQueue.put(request, callback);
    }

    public static void sendNetworkRequest(CCHttpRequest request, CCBaseSDKResponseHandler responseHandler) {
        CCHttpEngine.getEngine().sendNetworkRequest(request, responseHandler);
    }
}
