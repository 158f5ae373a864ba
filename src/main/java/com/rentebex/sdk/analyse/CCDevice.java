/*
 * Collects device facts into one JSONObject keyed by numeric strings. The object is built once, on
 * first need, from the context held by CCAppInfo and then cached in a static field. getDeviceInfo,
 * getCKId and getDeviceId all trigger that build, so the first call must come after CCAppInfo has
 * a context. Null values are stored as empty strings. The screen size is added only if an Activity
 * was set before the build, so building earlier leaves it out for as long as the cache lives.
 */
package com.rentebex.sdk.analyse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计设备信息
 */
public class CCDevice {
    /**
     * Null until the first build, and never rebuilt after that.
     */
    private static JSONObject mDevice = null;

    // 设备信息
    public static JSONObject getDeviceInfo() throws JSONException {
        if (mDevice == null) {
            initDevice(CCAppInfo.getContext());
        }
        return mDevice;
    }

    /**
     * ckid(设备唯一标识)
     */
    public static String getCKId() {
        String ckid;
        try {
            if (mDevice == null) {
                initDevice(CCAppInfo.getContext());
            }
            // A JSONException while building or reading the cache gives an empty string instead of
            // propagating.
            ckid = mDevice.getString("4");
        } catch (JSONException e) {
            ckid = "";
            CCLog.d("get ckid error " + e.getMessage());
        }
        return ckid;
    }

    /*
     *   device id (设备号)
     */
    public static String getDeviceId() {
        String deviceId;
        try {
            if (mDevice == null) {
                initDevice(CCAppInfo.getContext());
            }
            deviceId = mDevice.getString("47");
        } catch (JSONException e) {
            deviceId = "";
            CCLog.d("get deviceId error " + e.getMessage());
        }
        return deviceId;
    }


    private static void initDevice(Context context) throws JSONException {
        mDevice = new JSONObject();
        // android_mode
        String android_mode = Build.MODEL;
        mDevice.put("12", stringValue(android_mode));
        // android_mode_type
        String android_mode_type = Build.MANUFACTURER;
        mDevice.put("50", stringValue(android_mode_type));

        //保留字段
        mDevice.put("21", stringValue("imei"));
        mDevice.put("26", stringValue("imsi"));

        // android_os_type
        mDevice.put("11", "Android");
        // android_os_version
        String android_os_version = Build.VERSION.RELEASE;
        mDevice.put("10", stringValue(android_os_version));
        // android_mac_addr
        String android_mac_addr = getMACAddress(context);
        mDevice.put("19", stringValue(android_mac_addr));
        // android_language_set
        String android_language_set = Locale.getDefault().getLanguage();
        mDevice.put("15", stringValue(android_language_set));
        String android_country = Locale.getDefault().getCountry();
        mDevice.put("14", stringValue(android_country));
        // ckid
        String ckid = ckId(context);
        mDevice.put("4", stringValue(ckid));
        //deviceId
        String deviceId = new CCUniqueID().getUniqId(context);
        mDevice.put("47", stringValue(deviceId));


        Activity activity = CCAppInfo.getActivity();
        if (activity != null) {
            // screenSize
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Stored as "width,height" in pixels; for example, 1080 and 1920 give "1080,1920".
            mDevice.put("13", String.valueOf(width) + "," + String.valueOf(height));
        }


        // isJailBreak
        mDevice.put("16", String.valueOf(0));// 保留字段

        // The whole cached object, identifiers included, goes to the debug log once per build.
        CCLog.d("device info is " + mDevice.toString());
    }

    // send "" when not available
    private static String stringValue(String str) {
        return str == null ? "" : str;
    }

    // android_mac_addr
    private static String getMACAddress(Context context) {
        // Without a context this returns null, and initDevice turns that into an empty string.
        if (context == null) {
            return null;
        }

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String macAddr = wifiInfo.getMacAddress();
        // Null and empty both yield "". A real address has its colons removed, leaving twelve hex
        // digits.
        if ("".equals(macAddr) || macAddr == null) {
            return "";
        }
        return macAddr.replace(":", "");
    }

    // android_phone_gsm_cdma
    private static String getPhoneType(Context context) {
        // GSM maps to "GMS" and CDMA to "CDMA". Any other phone type comes back as its integer
        // constant written as text.
        int phoneType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            return "GMS";
        }

        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            return "CDMA";
        }

        return phoneType + "";
    }

    private static String getUA(Context context) {
        // The WebView is created on every call. API 27 and above get an empty string; lower levels
        // get the WebView's default user agent.
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= 27) {
            return "";
        }
        WebSettings webSettings = webView.getSettings();
        return webSettings.getUserAgentString();
    }

    // isjailbreak
    private static boolean isRoot() {
        boolean bool = false;
        try {
            // True when an su binary exists in either /system/bin or /system/xbin. An exception
            // during the check leaves the result false.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {
            CCLog.d("Get root status error:" + e.getMessage());
        }
        return bool;
    }

    // ckid
    private static String ckId(Context context) {
        // 获得ckid 优先级:
        // 1. android_id
        // 2. mac
        // 3. Build.SERIAL
        // 4. SharedPreferences记录
        String ckid = null;
        ContentResolver cr = context.getContentResolver();
        // The ANDROID_ID setting is tried first. The Wi-Fi MAC address is tried next, then
        // Build.SERIAL on API 9 and above. Each step runs only when the previous one gave null or
        // an empty string.
        ckid = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        if (ckid == null || "".equals(ckid)) {
            if (ckid == null || "".equals(ckid)) {
                WifiManager wm = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                ckid = wm.getConnectionInfo().getMacAddress();
                if (ckid == null || "".equals(ckid)) {
                    if (android.os.Build.VERSION.SDK_INT >= 9) {
                        ckid = Build.SERIAL;
                    } else {
                        // Below API 9 only: an id saved in the "Joy" preferences is reused.
                        // Otherwise a new one is made from "EMULATOR" plus 32 random characters
                        // and saved, so the value stays the same across runs.
                        final StringBuffer guidSb = new StringBuffer();
                        guidSb.append("EMULATOR");
                        SharedPreferences prefs = context
                                .getSharedPreferences("Joy", 0);
                        ckid = prefs.getString("ckid", null);
                        if (ckid == null || ckid.equals("")) {
                            for (int i = 0; i < 32; i++) {
                                // (int)(Math.random() * 100) falls in 0..99, and % 30 maps it to
                                // 0..29, so only the first 30 characters of the string can be
                                // picked. For example, 57 % 30 = 27 selects 'r'.
                                guidSb.append("1234567890abcdefghijklmnopqrstuvw".charAt(
                                        (int) (Math.random() * 100) % 30));
                            }
                            ckid = guidSb.toString();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("ckid", ckid);
                            // commit() writes synchronously, so the id is on disk before it is
                            // returned.
                            editor.commit();
                        }
                    }
                }
            }
        }
        return ckid;
    }
}
