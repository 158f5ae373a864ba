package com.rentebex.sdk.util;

import android.app.Activity;

import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.http.CCSDKDownloadHttpGet;
import com.rentebex.sdkmodel.http.CCSDKDownloadResponseHandler;
import com.rentebex.sdkmodel.http.CCSDKHttpEnginer;

/**
 * 文件下载: saves url to savePath through the SDK's download queue, trying up to tries times, and
 * tells the listener on the thread that started it (res 0 = saved).
 */
public class downloadTask {

	public interface ICKSDKdownloadListener {
		void onComplete(int res, String msg);
	}

	private final String url;
	private final int tries;
	private final String savePath;
	private final ICKSDKdownloadListener listener;
	private int tried = 0;

	public downloadTask(Activity activity, String url, int tries, String savePath, ICKSDKdownloadListener listener) {
		this.url = url;
		this.tries = tries;
		this.savePath = savePath;
		this.listener = listener;
	}

	public void start() {
		tried++;
		CCSDKHttpEnginer.SendDownloadNetWorkRequest(new CCSDKDownloadHttpGet(url, savePath),
				new CCSDKDownloadResponseHandler() {
					@Override
					public void onCallBack(int error, int resultCode) {
						CCLog.i("download " + url + " try " + tried + ": " + error + "/" + resultCode);
						if (error == 0 && resultCode == 0) {
							listener.onComplete(0, savePath);
						} else if (tried < tries) {
							start();
						} else {
							listener.onComplete(1, "download failed: " + error);
						}
					}
				});
	}
}
