/*
 * Runs a WeChat WAP payment and then polls for its result. ccWeChat_Pay asks the backend for an
 * order through CCPayModel.makePayment and reads order_id and mweb_url from the reply's "data"
 * object. It stores the order id and sets the WX_WAP flag on CCActivity. A background thread then
 * POSTs to mweb_url and hands the returned HTML to showWebView, which lays it over the screen in a
 * full-size WebView added through ccActivity's WindowManager. queryResult polls the backend for
 * the stored order through a static CountDownTimer, Handler and Runnable, so each call replaces
 * the references the previous call left in those fields.
 */
package com.rentebex.sdk.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.entity.CCPayUrls;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.pay.ui.page.CCPagePriority;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CCWeChat {
	/**
	 * Static so that reply callbacks created inside queryResult can cancel it once a final code
	 * arrives.
	 */
	public static CountDownTimer timer;
	private static Runnable runnable;
	private static Handler handler = new Handler();
	private static final int RQF_PAY = 1;
	private final String TAG = "CCWechat";
	static int count = 1;

	private Activity ccActivity;

	public CCWeChat() {
	}

	/**
	 * showWebView needs this activity, so only instances built through this constructor can finish
	 * the pay flow; the no-arg one leaves ccActivity null.
	 */
	public CCWeChat(Activity act) {
		ccActivity = act;
	}
	
	/**
	 * Checks only the outer bracket shape of the trimmed text and does not parse it; for example "
	 * {x} " passes, while null or "" returns false.
	 */
	public static boolean isJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        final String trimmed = str.trim();

        return (trimmed.startsWith("{") && trimmed.endsWith("}"))
                || (trimmed.startsWith("[") && trimmed.endsWith("]"));
    }


	/**
	 * 微信WAP支付
	 */
	public void ccWeChat_Pay() {

		// "wx_wap_new" is one of the two names type2coco maps to COCO_WX_WAP, and the shared pay
		// info gets the same type before the request goes out.
		CCPayType pt = new CCPayType("wx_wap_new", "微信WAP", CCPayConstant.COCO_TYPE.COCO_WX_WAP);
		CCPayManager.getInstance().getPayInfo().setType("wx_wap_new");

		CCPayModel.makePayment(CCPayManager.getInstance().getPayInfo(), pt, "", "", new CCISDKHttpCallBackHandler() {
			// Kept as fields of the callback so the worker thread below can still read mweb_url
			// after onCallBack has returned.
			private String structure;
			private String order_id;
			private String mweb_url;

			@Override
			public void onCallBack(String result) {
				CCLog.i("WeChat_WAP_makePayment_result: " + result);
				try {
					JSONObject outer = new JSONObject(result);
					//获取Data数据
					String data = outer.get("data").toString();
					// A data value that is not shaped like JSON, such as a plain message string,
					// ends the flow before any field lookup.
					if (!isJson(data)) {
						CCPayManager.getInstance().goPayFail("支付失败");
						return;
					}
					//获取order_id，下单完成后需要上传的订单ID
					order_id = new JSONObject(data).get("order_id").toString();

					mweb_url = new JSONObject(data).get("mweb_url").toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 判断是否有有效url
				if (TextUtils.isEmpty(mweb_url)) {
					CCPayManager.getInstance().goPayFail("下单失败");
					return;
				}

				// The order id goes onto the shared pay info, the same object queryResult reads
				// when it polls.
				CCPayManager.getInstance().getPayInfo().setOrderId(order_id);
				CCActivity.setWX_WAP(true);

				// The request runs on a new thread because Android throws
				// NetworkOnMainThreadException for network calls on the main thread.
				new Thread(new Runnable(){                                                   
					@Override  
					public void run() {  
						try { 
							// 打开连接 
							URL url = new URL(mweb_url);

							HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();

							// 设置超时的时间 
							conn.setConnectTimeout(3000); 
							conn.setReadTimeout(3000);  
							conn.setRequestProperty("Content-type", "application/x-java-serialized-object");  
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Referer", CCPayUrls.weiurl);
							conn.setDoOutput(true);
							conn.setDoInput(true); 
							conn.connect();
							// 获取返回的数据 
							BufferedReader bff = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
							String line = "";
							StringBuilder sb = new StringBuilder(); 


							// 判断请求是否成功 
							if (200 == conn.getResponseCode()) { 
								// 通过循环读取数据 
								while ((line = bff.readLine()) != null) { 
									// readLine strips line endings, so each line gets "\n" back.
									sb.append(line + "\n"); 
								} 
							} else { 
								throw new Exception();  
							} 
							bff.close();
							conn.disconnect();

							// An empty body counts as a failure, the same as a bad status.
							if (sb.length() > 0) {  
								showWebView(sb.toString());
							} else {
								throw new Exception();
							}
						} catch (Exception e) {  
							CCLog.e("打开微信失败..");
							CCActivity.setWX_WAP(false);
							CCActivity.getCurrent().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									CCDialogUtil.loading(2, "无法使用微信支付", "请确保您已安装了最新版本微信或使用其他支付", "确认", new CCDialogUtil.CCDialogCallback(){
										@Override
										public void onCallback() {
											CCPagePriority.setShieldClick(false);
											CCDialogUtil.loadingDismiss();
										}
									});
								}
							});
						}                                                                                                       
					}           
				}).start();   
			}
		});
	}

	/**
	 * 查询微信支付结果
	 */
	public static void queryResult(final CCWXCallback callback) {
		// Clicks are unblocked before polling starts, so the loading dialog is the only thing
		// shown while the query runs.
		CCPagePriority.setShieldClick(false);
		final String[] message={"支付成功","请求数据为空","数据验证失败","请求参数错误","",""};
		CCDialogOneUtils.loading("加载中...");
		// Set once a final code is given, so replies still on their way give no second one.
		final boolean[] done = {false};
		runnable = new Runnable() {

			@Override
			public void run() {
				// Each tick sends one query, and its reply can arrive after later ticks have
				// started, which is why the done flag is checked first.
				CCPayModel.queryWXPayResult(CCPayManager.getInstance().getPayInfo()._orderid, new CCISDKHttpCallBackHandler() {

					@Override
					public void onCallBack(String result) {
						if (done[0]) {
							return;
						}
						JSONObject details = null;
						String code = "";
						try {
							JSONObject object = new JSONObject(result);
							details = object.optJSONObject("data");
							code = object.optString("code");

						} catch (JSONException e1) {
							e1.printStackTrace();
						}


						// A reply with no code, or one that failed to parse, ends polling as a
						// failure.
						if (TextUtils.isEmpty(code)){//网络或参数错误
							done[0] = true;
							CCDialogOneUtils.loadingDismiss();
							CCPayManager.getInstance().goPayFail("网络或参数错误");
							timer.cancel();
						}else if (!"05".equals(code)){
							String msg = "00".equals(code)?"支付成功":"支付失败";
							done[0] = true;
							CCDialogOneUtils.loadingDismiss();
							timer.cancel();
							callback.onWXCallback(code,msg);
						}
					}
				});
			}
		};
		// onTick fires at start and about every 2 s, so roughly five queries go out; cancelling
		// the timer in a final reply keeps onFinish from firing too.
		timer = new CountDownTimer(10*1000, 2*1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				handler.postDelayed(runnable, 0);
			}
			@Override
			public void onFinish() {
				CCDialogOneUtils.loadingDismiss();
				// A timeout reports "05" with an empty message, the same code the server uses for
				// a pending payment.
				callback.onWXCallback("05","");
			}
		};
		timer.start();
	}

	/**
	 * Called from the worker thread, so the work moves to ccActivity's UI thread, where views must
	 * be created and added.
	 */
	private void showWebView(final String html){
		ccActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CCLog.e("html = "+html);
				WindowManager wm = ccActivity.getWindowManager();
				final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

				params.format = PixelFormat.TRANSLUCENT;
				//布局高度全屏幕
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				//布局宽度全屏幕
				params.width = WindowManager.LayoutParams.MATCH_PARENT;

				final WebView webView = new WebView(CCSystem.getInstance().getGameContext());

				webView.setWebViewClient(new WebViewClient() {
					/**
					 * 非http(s)链接交给系统打开（如唤起微信），随后移除WebView
					 */
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						CCLog.e("url= "+url);
						// http and https links keep loading inside the WebView.
						if ((url.startsWith("http:") || url.startsWith("https:")) ) {
							view.loadUrl(url);
							return false;
						}

						// Any other scheme is handed to the system; if no app can handle it,
						// startActivity throws and the dialog below is shown instead.
						try {
							Intent wei = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							ccActivity.startActivity(wei);
						} catch (Exception e) {
							CCLog.e("打开微信失败");
							CCActivity.setWX_WAP(false);
							CCDialogUtil.loading(2, "无法使用微信支付", "请确保您已安装了最新版本微信", "确认", new CCDialogUtil.CCDialogCallback(){

								@Override
								public void onCallback() {
									CCPagePriority.setShieldClick(false);
									CCDialogUtil.loadingDismiss();
								}
							});
						}

						// 立刻移除
						ccActivity.getWindowManager().removeView(view);
						// The view is already removed whether or not the intent started, and true
						// tells the WebView the URL was handled.
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						// Any SSL error cancels the load instead of proceeding, and the page goes.
						handler.cancel();
						ccActivity.getWindowManager().removeView(view);
					}
				});

				//允许JS运行
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.getSettings().setJavaScriptEnabled(true);

				// Together with the translucent pixel format, this lets the screen beneath show
				// through wherever the page draws nothing.
				webView.setBackgroundColor(Color.TRANSPARENT);

				// With a null base URL, the page loads from the string under about:blank.
				webView.loadDataWithBaseURL(null,html, "text/html", "utf-8",null);
				// 把WebView 放到图层上
				webView.bringToFront();
				// The view stays in the window until a non-http navigation or an SSL error
				// triggers one of the two removeView calls above.
				wm.addView(webView, params);
			}
		});
	}
}
