/*
 * Download task that saves the response body to a file instead of returning it, and reports the
 * outcome as the decimal text of an integer code, which CCDownloadQueue parses back with
 * Integer.valueOf.
 */
package com.rentebex.sdkmodel.http;

import android.os.Handler;

import com.rentebex.android.http.CCHttpRequest;
import com.rentebex.android.http.CCNetworkTask;
import com.rentebex.android.http.ICCHttpEngineInterface;
import com.rentebex.android.http.ICCHttpResponseHandler;
import com.rentebex.sdkmodel.util.CCDownLoadUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class CCDownloadNetTask extends CCNetworkTask {

    public CCDownloadNetTask(CCHttpRequest request, Handler handler,
                             ICCHttpResponseHandler responseHandler, ICCHttpEngineInterface network) {
        super(request, handler, responseHandler, network);
    }

    @Override
    protected byte[] getEntityData(HttpEntity entity) throws IOException {
        // 内容过短时视为无效下载，返回 -1
        int result = -1;
        // A missing entity, an unknown length (getContentLength gives -1) or a length of 24 bytes
        // or fewer leaves result at -1 and nothing is read; otherwise the save path comes from the
        // request's getExtData.
        if (entity != null && entity.getContentLength() > 24) {
            InputStream istream = entity.getContent();
            result = CCDownLoadUtils.downFile(istream, mRequest.getExtData());
        }
        String str = String.valueOf(result);
        return str.getBytes("UTF-8");
    }

}
