package com.rentebex.sdkmodel.http;

public interface CCSDKDownloadResponseHandler {

	/**
	 * 
	 * @param error
	 *            错误码，0表示成功
	 * @param resultCode
	 *            下载结果，请求失败时为-1
	 */
	public void onCallBack(int error, int resultCode);
}
