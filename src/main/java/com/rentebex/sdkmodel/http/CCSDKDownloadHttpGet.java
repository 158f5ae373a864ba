/*
 * GET request that carries a local save path, returned from getExtData so CCDownloadNetTask knows
 * where to write the body.
 */
package com.rentebex.sdkmodel.http;

import com.rentebex.android.http.CCHttpGet;

public class CCSDKDownloadHttpGet extends CCHttpGet {

    private final String savePath;

    public CCSDKDownloadHttpGet(String url, String savePath) {
        super(url);
        this.savePath = savePath;
    }

    @Override
    public String getExtData() {
        return savePath;
    }

}
