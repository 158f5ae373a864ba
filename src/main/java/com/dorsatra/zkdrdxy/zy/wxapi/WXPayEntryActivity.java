/*
 * Receives WeChat payment callbacks: onCreate builds an API object for the configured app id and
 * lets it parse the launching intent, which calls back onReq or onResp; both only log and close
 * the activity, so nothing is passed onward.
 */
package com.dorsatra.zkdrdxy.zy.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentebex.sdk.pay.channel.CCWeChatAPP;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, CCWeChatAPP.appid);// 지정한AppID
		// Needs the api built just above; this activity is passed as the handler that receives the
		// parsed callbacks.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("zysdkweixinpay", "onReq\u6769\u65bf\u6d16:" + req + "....");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("zysdkweixinpay", "onResp\u6769\u65bf\u6d16:" + resp.errCode + "...." + resp.errStr);
		finish();
	}

}
