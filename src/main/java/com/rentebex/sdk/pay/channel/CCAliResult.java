package com.rentebex.sdk.pay.channel;

import android.text.TextUtils;

/**
 * 支付宝返回结果: the raw result is "resultStatus={9000};memo={...};result={...}";
 * getResult() gives the resultStatus code, "" when it is absent.
 */
public class CCAliResult {
	private String resultStatus = "";

	public CCAliResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				resultStatus = value;
			}
		}
	}

	public String getResult() {
		return resultStatus;
	}
}
