/*
 * Adapts the HTTP layer's success and failure callbacks into one onCallBack(error, jsonStr) call:
 * success gives error 0 with the body, decoded first when the status equals CCNetworkTask.EC_OK,
 * and failure gives the HTTP status code with an empty string.
 */
package com.rentebex.sdkmodel.http;

import com.rentebex.android.http.CCHttpResponse;
import com.rentebex.android.http.CCLog;
import com.rentebex.android.http.CCNetworkTask;
import com.rentebex.android.http.ICCHttpResponseHandler;
import com.rentebex.sdkmodel.jni.CCJniUtil;

/**
 * 网络请求返回处理
 */
public abstract class CCBaseSDKResponseHandler implements ICCHttpResponseHandler {

    @Override
    public void onRequestSuccess(CCHttpResponse response, String str) {
        int status = response.getStatusCode();
        // 状态码 212 表示返回内容经过编码，需先解码
        if (status == CCNetworkTask.EC_OK) {
            // The decoded text replaces str, so both the log line and onCallBack receive the
            // decoded form.
            str = CCJniUtil.DecodeString(str, false);
        }
        CCLog.i("server return success json str: " + str);
        onCallBack(0, str);
    }

    @Override
    public void onRequestFail(CCHttpResponse response) {
        onCallBack(response.getStatusCode(), "");
    }

    /**
     * 返回
     *
     * @param error   错误码，0表示成功
     * @param jsonStr 返回json字符串
     */
    public abstract void onCallBack(int error, String jsonStr);
}
