/*
 * Single-method callback that receives one error-detail string.
 */
package com.rentebex.sdkmodel.http;

/**
 * 网络请求用户返回处理
 */
public interface CCISDKHttpCallBackHandler {

    public void onCallBack(String errorDtl);
}
