/*
 * Places a WeChat app order through makePayment and checks the reply. It then builds a PayReq from
 * the reply's data fields. It sends the request only when an app id and prepay id are present and
 * the WeChat app is installed. Any failure ends in goPayFail with a message. On success the order
 * id is stored on the shared pay info and the WAP flag is set before sendReq.
 */
package com.rentebex.sdk.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.model.CCPayModel;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

import org.json.JSONObject;

/**
 * 微信APP支付: orders through makePayment ("wx_app_new") and hands the order's pay request to
 * the WeChat app. WXPayEntryActivity receives the answer with {@link #appid}; the result itself is
 * asked of the server when the activity resumes, as for WeChat WAP pay.
 */
public class CCWeChatAPP {
	/** the WeChat app id of the last order */
	public static String appid = CCSystem.app_id_wx;

	private Activity ccActivity;

	public CCWeChatAPP(Activity act) {
		ccActivity = act;
	}

	public void ccWeChatAPP_Pay() {
		CCPayType pt = new CCPayType("wx_app_new", "微信APP", CCPayConstant.COCO_TYPE.COCO_WX_APP);
		// The pay info singleton's type is set before the order, so makePayment receives it
		// already marked "wx_app_new".
		CCPayManager.getInstance().getPayInfo().setType("wx_app_new");

		CCPayModel.makePayment(CCPayManager.getInstance().getPayInfo(), pt, "", "", new CCISDKHttpCallBackHandler() {
			@Override
			public void onCallBack(String result) {
				CCLog.i("WeChat_APP_makePayment_result: " + result);
				PayReq req = new PayReq();
				String orderId;
				try {
					// "data" is read as text and parsed again, so this works whether the server
					// sends data as a JSON object or as a JSON-encoded string. A missing key or
					// malformed reply throws and ends in "支付失败".
					JSONObject data = new JSONObject(new JSONObject(result).get("data").toString());
					orderId = data.optString("order_id");
					req.appId = data.optString("appid");
					req.partnerId = data.optString("partnerid");
					req.prepayId = data.optString("prepayid");
					req.packageValue = data.optString("package");
					req.nonceStr = data.optString("noncestr");
					req.timeStamp = data.optString("timestamp");
					req.sign = data.optString("sign");
				} catch (Exception e) {
					CCPayManager.getInstance().goPayFail("支付失败");
					return;
				}
				// optString gives "" for missing keys, so an order reply without appid or prepayid
				// is caught here as "下单失败".
				if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.prepayId)) {
					CCPayManager.getInstance().goPayFail("下单失败");
					return;
				}
				// The static appid is replaced before sending, so the value read later is this
				// order's app id, not the CCSystem default.
				appid = req.appId;
				IWXAPI api = WXAPIFactory.createWXAPI(ccActivity, appid);
				api.registerApp(appid);
				if (!api.isWXAppInstalled()) {
					CCPayManager.getInstance().goPayFail("无法使用微信支付");
					return;
				}
				// The order id is stored only once the request can really be sent. Failed attempts
				// leave the previous order id in place.
				CCPayManager.getInstance().getPayInfo().setOrderId(orderId);
				// The flag is set before sendReq so it is already in place when the activity
				// resumes after WeChat returns.
				CCActivity.setWX_WAP(true);
				api.sendReq(req);
			}
		});
	}
}
