/*
 * Entry points that start a payment. The third-party variant records its ID through CCSystem and
 * then takes the same path as startPay. startPay stores a Handler for the caller's thread in
 * CCSystem, then posts the CCPayManager.Pay call to the main thread.
 */
package com.rentebex.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.analyse.CCLog;

public class CCPay {
	public static void startThirdPay(final Activity activity, final String cPrice, final String cPriceId, final String cCurrencyId,
			final String cOrderId, final String thirdId, final CCPayCallback listener) {
		// A null or empty thirdId only logs an error: no payment starts and the listener is not
		// called.
		if (thirdId == null || thirdId.length() < 1) {
			CCLog.e("三方用户支付，三方ID不能为空。");
		} else {
			CCSystem.getInstance().setLoginInfo(thirdId);
			startPay(activity, cPrice, cPriceId, cCurrencyId, cOrderId, listener);
		}
	}

	public static void startPay(final Activity activity, final String cPrice, final String cPriceId, final String cCurrencyId,
			final String cOrderId, final CCPayCallback listener) {
		CCLog.i("CCSDK startPay");

		// new Handler() binds to the calling thread's Looper, so the caller's thread must have
		// one.
		Handler callerHandler = new Handler();
		CCSystem.getInstance().setCallerHandler(callerHandler);

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				CCPayManager.getInstance().Pay(activity, cPrice, cPriceId, cCurrencyId, cOrderId, listener);
			}
		});
	}

}
