/*
 * Static helpers for the pay flow: reading the logged-in user, app id and channel id from the
 * system singleton, caching the chosen pay type, filling "{0}" and "{1}" placeholders in widget
 * text, and mapping pay type values to icon names, denomination indexes and display names.
 */
package com.rentebex.sdk.pay.util;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdkmodel.util.CCCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPayUtils {

	/**
	 * return user id
	 */
	public static String getUid() {
		// Returns an empty string when no user is logged in.
		if (CCSystem.getInstance().getLoginedUser() == null) {
			return "";
		} else {
			return CCSystem.getInstance().getLoginedUser().getUid();
		}
	}
	
	/**
	 * get third user value of the logged-in user, 0 if none
	 */
	public static int getThirdUser() {
		// Returns 0 when no user is logged in.
		if (CCSystem.getInstance().getLoginedUser() == null) {
			return 0;
		} else {
			return CCSystem.getInstance().getLoginedUser().getThirdUser();
		}
	} 

	/**
	 * save the last used pay type and its name to the user cache
	 */
	public static void savePayCache(Context context, String payType, String payName) {
		// If a put throws, the object is still saved with whatever keys were already set.
		JSONObject payCacheObj = new JSONObject();

		try {
			payCacheObj.put("pay_type", payType);
			payCacheObj.put("pay_name", payName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CCCacheManager.getInstance(context).saveCacheUserPayOne(payCacheObj);
	}

	/**
	 * pay page display replace
	 */
	public static void setTextReplace(TextView textView, String value0, String value1) {
		String txt = textView.getText().toString();
		if (txt != null) {
			// Every occurrence is replaced. For example, "{0} of {1}" with "5" and "10" becomes "5
			// of 10". value0 must be non-null because String.replace throws on null.
			txt = txt.replace("{0}", value0);
		}
 
		// "{1}" is replaced only when value1 is non-null, while "{0}" is always replaced.
		if (value1 != null) {
			txt = txt.replace("{1}", value1);
		}
		textView.setText(txt);
	}
	
	/**
	 * replace "{0}" in the button text
	 */
	public static void setButtonReplace(Button payBtn, String replaceStr) {
		String replacePayBtn = payBtn.getText().toString();
		// Every "{0}" in the current label is replaced. replaceStr must not be null.
		replacePayBtn = replacePayBtn.replace("{0}", replaceStr);
		payBtn.setText(replacePayBtn);
	}

	public static String getIcon(CCPayConstant.COCO_TYPE type) {
		// Each listed enum constant maps to a drawable resource name; any other value, including
		// null, gives "".
		if (type == CCPayConstant.COCO_TYPE.COCO_ALI)
			return "cc_pay_ali4";
		else if (type == CCPayConstant.COCO_TYPE.COCO_UNION)
			return "cc_pay_union4";
		else if (type == CCPayConstant.COCO_TYPE.COCO_COIN)
			return "cc_pay_coin4";
		else if (type == CCPayConstant.COCO_TYPE.COCO_GAME_CARD)
			return "cc_pay_game4";
		else if (type == CCPayConstant.COCO_TYPE.COCO_SMS_CARD)
			return "cc_pay_sms4";
		else if (type == CCPayConstant.COCO_TYPE.COCO_WX_WAP)
			return "cc_pay_weichat4";
		else
			return "";
	}

	public static int selectDenoIndex(String pay_type) {
		// Returns 0 to 6 for the listed card types and 7 for every other type. For example,
		// "sohu_card" gives 5 and "junnet_card" gives 7. pay_type must not be null.
		int denoIndex = 7;
		if (pay_type.equals("qq_card"))
			denoIndex = 0;
		else if (pay_type.equals("zhengtu_card"))
			denoIndex = 1;
		else if (pay_type.equals("perfect_card"))
			denoIndex = 2;
		else if (pay_type.equals("netease_card"))
			denoIndex = 3;
		else if (pay_type.equals("jiuyou_card"))
			denoIndex = 4;
		else if (pay_type.equals("sohu_card"))
			denoIndex = 5;
		else if (pay_type.equals("smscard"))
			denoIndex = 6;
		return denoIndex;
	}

	public static String type2name(String type) {
		// Known type strings map to display names. Two spellings of one type share a name, four
		// card types share another, and the coin type and unknown types give "". type must not be
		// null.
		String name = "";
		if (type.equals("alipay_mobile"))
			name = "支付宝";
		else if (type.equals("union_pay_mobile") || type.equals("unionpay_mobile"))
			name = "银行卡";
		else if (type.equals("wx_wap_new"))
			name = "微信";
		else if (type.equals("coco_coin"))
			name = "";
		else if (type.equals("easyown_card") || type.equals("tele_card")
				|| type.equals("unicom_card") || type.equals("smscard"))
			name = "话费卡";
		else if (type.equals("jiuyou_card"))
			name = "久游卡";
		else if (type.equals("junnet_card"))
			name = "骏网卡";
		else if (type.equals("netease_card"))
			name = "网易卡";
		else if (type.equals("perfect_card"))
			name = "完美卡";
		else if (type.equals("qq_card"))
			name = "Q币卡";
		else if (type.equals("snda_card"))
			name = "盛大卡";
		else if (type.equals("sohu_card"))
			name = "搜狐卡";
		else if (type.equals("tianhong_card"))
			name = "天宏一卡通";
		else if (type.equals("tianxia_card"))
			name = "天下一卡通";
		else if (type.equals("zhengtu_card"))
			name = "征途卡";
		else if (type.equals("zongyou_card"))
			name = "纵游一卡通";

		return name;
	}
	
	public static String getAppid() {
		return CCSystem.getInstance().getAppId();
	}
	
	
	/**
	 * 获取渠道id
	 */
	public static String getChannelid() {
		return CCSystem.getInstance().getChannelId();
		
	}
	
	/**
	 * 获取商户id
	 */
	public static String getMerchantId() {
		// Joins app id and channel id with an underscore. For example, app "100" and channel "7"
		// give "100_7".
		return getAppid()+"_"+getChannelid();
		
	}

	public static String getTime () {
		
		// Current milliseconds since the epoch, as a decimal string.
		return System.currentTimeMillis() + "";
	}
}
