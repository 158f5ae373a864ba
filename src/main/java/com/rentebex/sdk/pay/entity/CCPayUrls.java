package com.rentebex.sdk.pay.entity;

public class CCPayUrls {

	private static String  url = "paysdk.example";
	private static String  testurl = "test.paysdk.example";
	public static String weiurl = "https://pay-app." + url;
	
	public final static String URL_GETPAYLIST = "https://pay-ucenter." + url	+ "/p/gp";
	public final static String URL_MAKEPAYENT = "https://pay-app." + url	+ 
					"/billing/services/?method=billing.makePayment";
	public final static String URL_PAYCOCO = "https://pay-ucenter." + url	+ "/p/r"; /* 游戏币充值 */
	public final static String URL_ORDERPUSH = "https://pay-joy." + url + "/billing/submit-order-state";	/* 提交订单结果推送*/
	public final static String URL_QUERYWXRESULT = "https://pay-ucenter." + url + "/p/gwxos";
	
}
