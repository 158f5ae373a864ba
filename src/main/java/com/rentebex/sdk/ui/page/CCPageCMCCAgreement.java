/*
 * Shows an operator's terms in the layout's WebView named "license". Each page's URL comes from a
 * string resource, so each subclass loads its own terms through the inherited init. Links with a
 * web scheme stay inside the view. Closing the page returns to the previous page through onBack.
 */
package com.rentebex.sdk.ui.page;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;

/**
 * 运营商认证服务条款（中国移动）. The operator pages differ only in the terms they load: the string
 * resource named after the page plus "_url". Closing goes back to the page that opened it.
 */
public class CCPageCMCCAgreement extends CCPage {
    private static CCPageCMCCAgreement mInstance;

    public static CCPageCMCCAgreement getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageCMCCAgreement();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
        // The WebView is found by resource name, so the layout must contain a view with id
        // "license".
        WebView view = (WebView) mContentView.findViewById(mContext.getResources().getIdentifier("license", "id", mContext.getPackageName()));
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are loaded in this same view and consumed. Any other scheme
                // returns false and is left to the WebView's default handling.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        });
        // The resource name is getName() plus "_url". A page named "foo" would load the string
        // resource "foo_url", so each subclass needs its own entry.
        String url = CCUtil.getResString(mContext, getName() + "_url");
        CCLog.i("URL:" + url);
        view.loadUrl(url);
    }

    @Override
    protected void onClose() {
        // Closing goes back instead of ending the flow.
        onBack();
    }
}
