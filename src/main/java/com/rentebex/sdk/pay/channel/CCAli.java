/*
 * Runs an Alipay payment. ccAli_Pay has CCPayModel create an alipay_mobile order on the server and
 * pulls the purchase-info string out of the nested JSON reply. It stores that string's order ID on
 * the shared CCPayManager pay info, then calls PayTask on a worker thread. The result returns
 * through mHandler, which wraps it in CCAliResult and passes it to the callback stored by the
 * latest ccAli_Pay.
 */
package com.rentebex.sdk.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CCAli {
	private Context mContext;
	private Handler mHandler;
	private static final int RQF_PAY = 1;
	private CCAliCallback _callback;
	private final String TAG = "CCAli";

	public CCAli(Context context) {
		// The Handler is created here, so results arrive on the thread that constructed this
		// object, and that thread needs a Looper.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				CCAliResult payResult = new CCAliResult((String) msg.obj);
				switch (msg.what) {
				case RQF_PAY: {
					_callback.onAliCallback(payResult.getResult());
					break;
				}
				default:
					break;
				}
			}
		};

		mContext = context;
	}
		//构造函数
	public CCAli() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				CCAliResult payResult = new CCAliResult((String) msg.obj);

				switch (msg.what) {
				case RQF_PAY: {
					_callback.onAliCallback(payResult.getResult());
					break;
				}
				default:
					break;
				}
			}
		};
	}

	/**
	 * start ali pay
	 * 
	 */
	public void ccAli_Pay(final CCAliCallback listener) {
		_callback = listener;
		CCPayType ccPayType = new CCPayType("alipay_mobile", "支付宝",
				CCPayConstant.COCO_TYPE.COCO_ALI);
		CCPayManager.getInstance().getPayInfo().setType("alipay_mobile");

		CCPayModel.makePayment(CCPayManager.getInstance().getPayInfo(),
				ccPayType, "", "", new CCISDKHttpCallBackHandler() {

					@Override
					public void onCallBack(String result) {
						String orderInfo = "";
						try {
							JSONObject reply = new JSONObject(result);
							String data = reply.get("data").toString();
							// If data does not start and end with braces or brackets, the callback
							// gets "-1" and no pay call starts.
							if (!isJson(data)) {
								_callback.onAliCallback("-1");
								return;
							}
							JSONObject dataJson = new JSONObject(data);
							String structure = dataJson.get("structure").toString();
							Log.d("cc_pay", structure);
							JSONObject structureJson = new JSONObject(structure);
							orderInfo = structureJson.get("purchase-info").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// start the pay.
						CCLog.i("getOrderId:" + getOrderId(orderInfo));
						CCPayManager.getInstance().getPayInfo()
								.setOrderId(getOrderId(orderInfo));
						final String payInfo = orderInfo;

						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask((Activity) mContext);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo, true);

								// An empty first result triggers exactly one retry with the same
								// order string.
								if (TextUtils.isEmpty(result)) {
									result = alipay.pay(payInfo, true);
								}

								CCLog.i("zxb alipay result = " + result);

								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);

							}
						};

						// 异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();

					}
				});

	}
	/*
	 * 判断字符串是否为JSON格式
	 */
	public static boolean isJson(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Only the first and last characters are checked after trimming, and the content is not
		// parsed: " [1] " passes, "{x" fails.
		str = str.trim();
		if (str.startsWith("{") && str.endsWith("}")
				|| str.startsWith("[") && str.endsWith("]")) {
			return true;
		}
		return false;
	}
	/*
	 * 字符中截取相关字段信息获取订单号
	 */
	public String getOrderId(String purchaseStr) {
		// First form: the ID lies between the 15-character marker &out_trade_no=" and "&subject.
		// For &out_trade_no="A1"&subject it returns A1.
		int a = purchaseStr.indexOf("&out_trade_no=\"");
		if (a != -1) {
			int b = purchaseStr.indexOf("\"&subject");
			return purchaseStr.substring(a + 15, b);
		}
		// Otherwise the text between &biz_content= (13 characters) and &charset is URL-decoded,
		// parsed as JSON and its out_trade_no returned. On any exception, the exception's text is
		// returned in place of an ID.
		int start = purchaseStr.indexOf("&biz_content=");
		int end = purchaseStr.indexOf("&charset");
		try {
			String str = purchaseStr.substring(start + 13, end);
			str = URLDecoder.decode(str);
			CCLog.i(str);
			JSONObject jsonObject = new JSONObject(str);
			return jsonObject.getString("out_trade_no");
		} catch (Exception e) {
			return e.toString();
		}
	}
}
