package com.rentebex.sdkmodel;

import android.content.Context;
import android.telephony.SmsManager;

import com.rentebex.sdk.CCConstant;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;

/**
 * 一键注册短信: sends the mid by SMS to the SDK's number and answers "true" when it went out,
 * "false" without the SEND_SMS permission or when sending fails.
 */
public class CCSmsManager {

	private static CCSmsManager mInstance;
	private final Context mContext;

	private CCSmsManager(Context context) {
		mContext = context;
	}

	public static synchronized CCSmsManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CCSmsManager(context);
		}
		return mInstance;
	}

	public void sendMsg(String mid, CCISDKHttpCallBackHandler handler) {
		if (!CCUtil.getSendSms(mContext)) {
			handler.onCallBack("false");
			return;
		}
		try {
			SmsManager.getDefault().sendTextMessage(CCConstant.SDK_SMS, null, mid, null, null);
			handler.onCallBack("true");
		} catch (Exception e) {
			e.printStackTrace();
			handler.onCallBack("false");
		}
	}
}
