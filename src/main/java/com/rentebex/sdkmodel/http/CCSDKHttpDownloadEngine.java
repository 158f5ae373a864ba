/*
 * Download engine whose tasks are CCDownloadNetTask, so each response arrives as a result-code
 * string rather than the body; CCDownloadQueue sends through the instance from getEngine.
 */
package com.rentebex.sdkmodel.http;

import com.rentebex.android.http.CCBasicNetwork;
import com.rentebex.android.http.CCHttpEngine;
import com.rentebex.android.http.CCHttpRequest;
import com.rentebex.android.http.CCNetworkTask;
import com.rentebex.android.http.ICCHttpResponseHandler;
import com.rentebex.android.http.ICCNetwork;

/**
 * 网络请求流程
 */
public class CCSDKHttpDownloadEngine extends CCHttpEngine {

	private static CCHttpEngine dNetworkEngine;

	public static CCHttpEngine getEngine() {
		// Created on the first call and reused for every later call.
		if (dNetworkEngine == null) {
			dNetworkEngine = new CCSDKHttpDownloadEngine(new CCBasicNetwork());
		}
		return dNetworkEngine;
	}

	public CCSDKHttpDownloadEngine(ICCNetwork network) {
		super(network);
	}

	@Override
	public CCNetworkTask CreateNetworkTask(CCHttpRequest request,
										ICCHttpResponseHandler responseHandler) {
		return new CCDownloadNetTask(request, getNetworkHandler(),
				responseHandler, this);
	}

}
