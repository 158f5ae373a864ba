/*
 * Builds a statistics JSON object for the device and app. init stores appid and cid in static
 * fields. Statistical starts from the object returned by CCDeviceInfo and adds numeric string keys
 * filled from those fields and from CCDeviceMethod queries. If init has not run, keys "7" and "9"
 * are handed null values by CCJsonUtil.checkPut.
 */
package com.rentebex.sdkmodel.util;

import android.content.Context;

import org.json.JSONObject;

public class CCDateStatistical {

	private static String m_appid;
	private static String m_cid;
	
	public static void init(String appid, String cid) {
		m_appid = appid;
		m_cid = cid;
	}
	/**
	 * 开始统计 
	 * @param context
	 * @return
	 */
	public static JSONObject Statistical(Context context) {
		JSONObject results = CCDeviceInfo.getInstance().setDeviceInfo() ;
		
		// Keys "6", "49" and "52" are always set to empty strings. The rest come from device
		// queries, each calling CCDeviceMethod.getInstance(context) again.
		CCJsonUtil.checkPut(results , "6", "" ) ;
		CCJsonUtil.checkPut(results , "7", m_appid) ;
		CCJsonUtil.checkPut(results , "8", CCDeviceMethod.getInstance(context).getAppVersionName() ) ;
		CCJsonUtil.checkPut(results , "9", m_cid ) ;
		CCJsonUtil.checkPut(results , "11", CCDeviceMethod.getInstance(context).getPlatform() ) ;
		CCJsonUtil.checkPut(results , "12", CCDeviceMethod.getInstance(context).getProductName(context) ) ;
		CCJsonUtil.checkPut(results , "13", CCDeviceMethod.getInstance(context).getDisplayPixels(context) ) ;
		CCJsonUtil.checkPut(results , "14", CCDeviceMethod.getInstance(context).getCountryCode(context) ) ;
		CCJsonUtil.checkPut(results , "15", CCDeviceMethod.getInstance(context).getLanguageCode(context) ) ;
		CCJsonUtil.checkPut(results , "16", CCDeviceMethod.getInstance(context).getProviders(context) ) ;
		CCJsonUtil.checkPut(results , "18", CCDeviceMethod.getInstance(context).getType()) ;
		CCJsonUtil.checkPut(results , "48", CCDeviceMethod.getInstance(context).getAppPackageName() ) ;
		CCJsonUtil.checkPut(results , "49", "" ) ;
		CCJsonUtil.checkPut(results , "50", CCDeviceMethod.getInstance(context).getManufacturer(context) ) ;
		CCJsonUtil.checkPut(results , "52", "" ) ;
		
		return results;
	}

}
