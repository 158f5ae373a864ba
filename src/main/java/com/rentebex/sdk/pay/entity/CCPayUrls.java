/*
 * Builds the payment server URLs once, when the class loads, from a host prefix, the shared domain
 * and a path; the system property sdk.server can replace the scheme, host and domain part.
 */
package com.rentebex.sdk.pay.entity;

public class CCPayUrls {

	/**
	 * Must stay above the fields that use it, because static fields initialise in source order;
	 * declared later, it would still be null and every URL would contain "null".
	 */
	private static String  url = "paysdk.example";
	private static String  testurl = "test.paysdk.example";
	/**
	 * Built straight from url, not through base, so sdk.server does not change it.
	 */
	public static String weiurl = "https://pay-app." + url;
	// The system property sdk.server (e.g. http://127.0.0.1:8080), when set, replaces https://<host>.<url>.
	private static String base(String host) { return System.getProperty("sdk.server", "https://" + host + "." + url); }
	
	/**
	 * sdk.server is read only once, at class load, so it must be set before the class is first
	 * used.
	 */
	public final static String URL_GETPAYLIST = base("pay-ucenter") + "/p/gp";
	public final static String URL_MAKEPAYENT = base("pay-app") + 
					"/billing/services/?method=billing.makePayment";
	public final static String URL_PAYCOCO = base("pay-ucenter") + "/p/r"; /* 游戏币充值 */
	public final static String URL_ORDERPUSH = base("pay-joy") + "/billing/submit-order-state";	/* 提交订单结果推送*/
	public final static String URL_QUERYWXRESULT = base("pay-ucenter") + "/p/gwxos";
	
}
