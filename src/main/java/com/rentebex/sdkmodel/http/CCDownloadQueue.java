/*
 * Coalesces downloads of the same URL: the first put for a URL sends one request through the
 * download engine, and later puts for that URL only queue their handlers. When the request ends,
 * every queued handler gets the same result and the URL entry is dropped, so the next put starts a
 * fresh download. The map and each list are synchronized wrappers shared across threads.
 */
package com.rentebex.sdkmodel.http;

import com.rentebex.android.http.CCHttpRequest;
import com.rentebex.android.http.CCHttpResponse;
import com.rentebex.android.http.ICCHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载队列
 * 所有的下载都需要通过此队列处理
 */
public class CCDownloadQueue {

    private static Map<String, List<CCSDKDownloadResponseHandler>> map =
            Collections.synchronizedMap(new HashMap<String, List<CCSDKDownloadResponseHandler>>());

    /**
     * Drains the handler list in insertion order, passing each the same error and index, then
     * removes the URL so a later put sends a new request.
     */
    private static void callback(String url, int error, int index) {
        List<CCSDKDownloadResponseHandler> list = map.get(url);
        if (list != null) {
            while (list.size() > 0) {
                CCSDKDownloadResponseHandler deal = list.remove(0);
                deal.onCallBack(error, index);
            }
            map.remove(url);
        }
    }

    public static void put(final CCHttpRequest request, CCSDKDownloadResponseHandler callback) {
        String key = request.getmUrl();
        List<CCSDKDownloadResponseHandler> list = map.get(key);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<CCSDKDownloadResponseHandler>());
            map.put(key, list);
        }
        // 同一地址只发起一次下载，其余回调排队等待结果
        if (list.size() == 0) {
            CCSDKHttpDownloadEngine.getEngine()
                    .sendNetworkRequest(request, new ICCHttpResponseHandler() {

                        @Override
                        public void onRequestSuccess(CCHttpResponse response, String retStr) {
                            // retStr is the code text from CCDownloadNetTask; e.g. body "3" gives
                            // index 3, and every handler queued for this URL gets (0, 3).
                            int index = Integer.valueOf(retStr);
                            CCDownloadQueue.callback(request.getmUrl(), 0, index);
                        }

                        @Override
                        public void onRequestFail(CCHttpResponse response) {
                            CCDownloadQueue.callback(request.getmUrl(), response.getStatusCode(), -1);
                        }
                    });
        }
        list.add(callback);
    }

}
