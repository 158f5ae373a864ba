/*
 * Holds the payment SDK's fixed values: the result codes and Chinese messages reported to the
 * game, error texts, a server error-code table, the card face values, the channel type strings,
 * the COCO_TYPE payment categories, page names and the text charset. None of them change at run
 * time. The select page sets channel strings from here on the shared pay info, maps COCO_TYPE
 * values to its button labels, and reports success and failure with the codes and messages defined
 * here.
 */
package com.rentebex.sdk.pay.entity;

/**
 * 充值通道
 * 
 */
public class CCPayConstant {
	
	// 支付返回状态值定义
	public final static String PAY_RESULT_CODE_SUCC = "0"; 		// 成功
	/**
	 * Result codes are strings rather than ints (success "0", failure "1", submitted "2", user
	 * cancel "-1"), so callers must compare them with equals.
	 */
	public final static String PAY_RESULT_CODE_FAIL = "1";			// 失败
	public final static String PAY_RESULT_CODE_SUBMIT = "2"; 		// 已提交
	public final static String PAY_RESULT_CODE_CANCEL = "-1"; 		// 用户取消
	
	/**
	 * Messages shown to the user or passed with a result; the select page hands PAY_MSG_FAIL to
	 * goPayFail when Alipay or coin payment fails.
	 */
	public final static String PAY_MSG_CANCEL = "用户取消";				// 用户取消
	public final static String PAY_MSG_SUBMIT = "支付已提交";				// 支付已提交
	public final static String PAY_MSG_SUCC = "支付成功";				// 支付成功
	public final static String PAY_MSG_FAIL = "支付失败";				// 支付失败
	public final static String PAY_MSG_FAIL_NULL = "支付失败,请检查充值卡是否有效";
	
	/**
	 * The select page uses PAY_ERR_DATA when a coin payment reply cannot be read as JSON with an
	 * integer status. PAY_ERR_PARAM and PAY_ERR_PRARM hold the same text.
	 */
	public final static String PAY_ERR_DATA = "数据错误"; 				// 数据错误
	public final static String PAY_ERR_PARAM = "参数错误"; 			// 参数错误
	public final static String PAY_ERR_WXW_ORDER = "下单失败"; 			// 下单失败
	public final static String PAY_ERR_PRARM = "参数错误"; 				// 参数错误
	public final static String PAY_ERR_NET = "网络或参数错误"; 			// 网络或参数错误
	public final static String PAY_ERR_ONLOGIN = "用户未登录";			// 用户未登录
	public final static String PAY_ERR_SIGNATURE = "验签失败";
	public final static String PAY_ERR_LISTERR = "支付列表错误";

	
	/**
	 * ERROR_CODE and ERROR_MSG line up by position, so each array must keep seven entries in the
	 * same order; for example index 6 pairs "0009" with 支付列表为空.
	 */
	public final static String[] ERROR_CODE = {"0000", "0004", "0005", "0006", "0007", "0008", "0009"};
	public final static String[] ERROR_MSG = {"获取支付列表成功", "APPID错误", "CHANNELID错误","USER错误", "APPID不存在", "CHANNELID不存在", "支付列表为空"};

	/**
	 * 支付面值
	 */
	public final static int[][] CARDDENO = {
			{5,10,15,20,30,50,60,100,200},
			{5,10,15,18,20,25,30,50,60,68,100,120,180,208,250,300,468,500},
			{15,30,50,100},
			{10,15,20,30,50},
			{5,10,30,50},
			{5,10,15,30,40,100},
			{10,20,30,50,100,200,300,500,1000},
			{10,30,50,100,200,500}
		};

	/**
	 * Channel type strings stored on the pay info through setType; the select page sets
	 * CC_PAY_ALIPAY, CC_PAY_WX_WAP_NEW, CC_PAY_WX_APP_NEW or CC_PAY_COCO, depending on the button
	 * chosen.
	 */
	public final static String CC_PAY_UNION_PAY 	= "union_pay_mobile";	// 银联
	public final static String CC_PAY_ALIPAY 		= "alipay_mobile";		// 支付宝
	public final static String CC_PAY_WX_WAP 		= "wx_wap";		// 微信支付
	public final static String CC_PAY_WX_WAP_NEW 		= "wx_wap_new";		// 微信网页支付
	public final static String CC_PAY_WX_APP_NEW 		= "wx_app_new";		// 微信APP支付
	
	/**
	 * "unionpay_mobile" differs from CC_PAY_UNION_PAY ("union_pay_mobile") only by the underscore;
	 * the two are distinct values and cannot be swapped.
	 */
	public final static String CC_PAY_UNIONPAY 		= "unionpay_mobile"; 	// 银联网关
	public final static String CC_PAY_COCO	 		= "coco_coin"; 			// coco币
	
	/**
	 * Card channel strings end in "_card"; the SMS card value on CC_PAY_SMS_C is written "smscard"
	 * without the underscore.
	 */
	public final static String CC_PAY_TELE_C 		= "tele_card";		// 电信
	public final static String CC_PAY_UNICOM_C 	= "unicom_card";	// 联通
	public final static String CC_PAY_QQ_C 		= "qq_card";		// QQ卡
	public final static String CC_PAY_SNDA_C 		= "snda_card";		// 盛大卡
	public final static String CC_PAY_JIUYOU_C 	= "jiuyou_card";	// 久游卡
	public final static String CC_PAY_TIANHONG_C 	= "tianhong_card";	// 天宏卡
	public final static String CC_PAY_ZONGYOU_C 	= "zongyou_card";	// 纵游卡
	public final static String CC_PAY_TIANXIA_C 	= "tianxia_card";	// 天下卡
	public final static String CC_PAY_SOUHU_C 		= "sohu_card";		// 搜狐卡
	public final static String CC_PAY_EASYOWN_C	= "easyown_card";
	
	public final static String CC_PAY_JUNNET_C 	= "junnet_card"; 	// 骏网卡
	public final static String CC_PAY_PERFECT_C 	= "perfect_card";	// 完美卡
	public final static String CC_PAY_ZHENGTU_C 	= "zhengtu_card";	// 征途卡
	public final static String CC_PAY_NETEASE_C 	= "netease_card";	// 网易卡
	
	public final static String CC_PAY_SMS_C 		= "smscard"; 		// 短信卡
		
	/**
	 * Payment categories returned by CCPayListManager.getCocoType; the select page's getName gives
	 * every value except COCO_OTHER a label, and COCO_OTHER gets an empty one.
	 */
	public static enum COCO_TYPE {
		COCO_SMS_CARD,		// 短信
		COCO_GAME_CARD,		// 游戏点卡
		COCO_ALI,			// 支付宝
		COCO_WX_WAP,		// 微信网页支付 
		COCO_WX_APP,		// 微信APP
		COCO_UNION,			// 银联网关
		COCO_COIN,			// coco币
		COCO_OTHER			// 没有定义的支付方式
	}
		
	/**
	 * Page name strings, one for each payment screen.
	 */
	public final static String CC_PAY_VIEW_INPUT = "cc_pay_page_payinput_num_pw";   // 充值卡输入界面 
	public final static String CC_PAY_VIEW_COCO = "cc_pay_page_coco"; 				// coco 币充值界面
	public final static String CC_PAY_VIEW_DENO = "cc_pay_page_deno"; 				// 面值选择界面
	public final static String CC_PAY_VIEW_GAMECARD = "cc_pay_page_game_card";		// 游戏卡充值界面
	public final static String CC_PAY_VIEW_SELECT = "cc_pay_page_selectpayment";	// 支付方式
	public final static String CC_PAY_VIEW_PRIORITY = "cc_pay_page_priority"; 	// 优先支付方式 
	public final static String CC_PAY_VIEW_SELECT6 = "cc_pay_page_selectpayment6";

	public final static String CC_PAY_VIEW_PAYFAILED = "cc_pay_page_payfailed"; 

	/**
	 * <html><p style="color:red">
	 * 编码
	 * </p></html>
	 */
	public static final String CHARSET_NAME = "UTF-8";

}
