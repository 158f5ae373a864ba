/*
 * Gathers device and app fields for statistics: manifest app id, version name, package name,
 * screen size, locale, SIM operator, network state, model and manufacturer. One instance is kept.
 * Each getInstance call replaces its stored context, and the getters without a Context parameter
 * read that stored context.
 */
package com.rentebex.sdkmodel.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.rentebex.sdk.CCSDKUniqueID;
import com.rentebex.sdk.analyse.CCNetManager;

import java.util.Locale;

/**
 * 设备与应用信息 (统计字段)
 */
public class CCDeviceMethod {

	private static CCDeviceMethod m_Instance;
	private Context m_Context;

	public static CCDeviceMethod getInstance(Context context) {
		if (m_Instance == null)
			m_Instance = new CCDeviceMethod();
		// Storing the application context when there is one keeps the shared instance from holding
		// an Activity. The latest caller's context replaces any earlier one.
		m_Instance.m_Context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return m_Instance;
	}

	/** the app id from the manifest's meta-data coco_aid */
	public String getAppIdFromManifest() {
		return CCSDKUniqueID.getMetaDataValue(m_Context, "coco_aid");
	}

	public String getAppVersionName() {
		return CCDeviceInfo.GetVersionName(m_Context);
	}

	public String getPlatform() {
		return "Android";
	}

	public String getProductName(Context context) {
		return Build.MODEL;
	}

	public String getDisplayPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, joined by a comma with no space. For example, a 1080 by 2340 screen
		// gives "1080,2340".
		return dm.widthPixels + "," + dm.heightPixels;
	}

	public String getCountryCode(Context context) {
		// Both locale getters read the JVM default locale, not the context's configuration. For
		// example, zh_CN gives country "CN" and language "zh".
		return Locale.getDefault().getCountry();
	}

	public String getLanguageCode(Context context) {
		return Locale.getDefault().getLanguage();
	}

	/** the SIM operator's name, "" when there is none */
	public String getProviders(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? "" : name;
	}

	public String getType() {
		return CCNetManager.getNetState();
	}

	public String getAppPackageName() {
		return m_Context.getPackageName();
	}

	public String getManufacturer(Context context) {
		return Build.MANUFACTURER;
	}
}
