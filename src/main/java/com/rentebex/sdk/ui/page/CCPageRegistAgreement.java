/*
 * Shows the user agreement page in a WebView held by a page object that getInstance creates once
 * and then reuses. init finds the WebView and the close button by resource name and configures the
 * WebView. It keeps link navigation inside the view, declines geolocation prompts, cancels loads
 * that hit SSL errors, and then loads the agreement address built from the app id, channel id and
 * device ckid. The close button goes back through onBack.
 */
package com.rentebex.sdk.ui.page;

import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.util.CCDeviceInfo;

import java.lang.reflect.Method;

public class CCPageRegistAgreement extends CCPage {
    //注册用户协议
    private WebView view ;
    private static CCPageRegistAgreement mInstance;
    /**
     * Static, so it holds the button found by the latest init of this class.
     */
    private static Button btn_close;
    public static CCPageRegistAgreement getInstance() {
        if(mInstance == null) {
            mInstance = new CCPageRegistAgreement();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
        CCLog.i("CCPageRegistAgreement:1111111111111");
        // The WebView has id license in the host package; the privacy page uses license_Privacy
        // instead.
        view = (WebView) mContentView.findViewById(mContext.getResources().getIdentifier("license", "id", mContext.getPackageName()));

        btn_close = (Button) mContentView.findViewById(mContext.getResources().getIdentifier("btn_close", "id", mContext.getPackageName()));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // JavaScript and DOM storage are on. Wide viewport with overview mode fits the page to the
        // view width, and single-column layout keeps content within that width.
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);

        // Both branches allow mixed content, so http resources load inside https pages whatever
        // the API level.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Remote WebView debugging is switched through reflection, on only when the host app has
        // FLAG_DEBUGGABLE. Any reflection failure is ignored and leaves the setting as it was.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                }
            } catch (Exception e) {

            }
        }
        view.setFocusable(true);
        view.setDrawingCacheEnabled(true);
        view.setScrollContainer(false);
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        // A zero color plus zero background alpha lets whatever lies behind the WebView show
        // through until the page paints.
        view.setBackgroundColor(0);
        view.getBackground().setAlpha(0);
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        view.setWebChromeClient(new WebChromeClient() {
            //网页的定位请求不予授权
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Passing false for both allow and retain denies this origin now and does not
                // remember the answer.
                callback.invoke(origin, false, false);
            }
        });

        view.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same WebView. Returning false for other
                // schemes lets the WebView handle them itself, so no external browser is started
                // here.
                if (url.startsWith("http://") || url.startsWith("https://")) {

                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }


            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        });

        // The logged address and the loaded one are built by the same expression, so a change to
        // one must be copied to the other. pl and uc are fixed query values.
        CCLog.i("URL:http://sdk-ucenter.example/agreement_u?aid=" + CCSystem.getInstance().getAppId() + "&cid=" + CCSystem.getInstance().getChannelId() +"&ckid=" + CCDeviceInfo.getInstance().getCkid()+"&pl=2&uc=4");
        view.loadUrl("http://sdk-ucenter.example/agreement_u?aid=" + CCSystem.getInstance().getAppId() + "&cid=" + CCSystem.getInstance().getChannelId() +"&ckid=" + CCDeviceInfo.getInstance().getCkid()+"&pl=2&uc=4");
    }

}
