/*
 * Derives a device identifier string by trying sources in turn: the Android ID setting, then the
 * IMEI (only with READ_PHONE_STATE), then the Wi-Fi MAC without colons (only with
 * ACCESS_WIFI_STATE), then Build.SERIAL. If all of these are empty and the serial is unreadable,
 * it generates a random id prefixed with EMULATOR. That id is stored in the shared preferences
 * file "Joy" under the key ckid, so later calls return the same value. getIMSI and
 * deviceUniqueIdentifier are standalone helpers outside this chain.
 */
package com.landerix.realnamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/*
 * 获取设备的唯一标识数据
 *    Android ID 
 *    Phone IMEI
 *    Mac addr
 * 都不可用的时候使用硬件序列号 SERIAL，
 * 更低版本的系统或序列号不可读时则生成随机标识并保存
 */
public class RealNameCKid {

	// 获取CkID
	public static String getCkID(Context context) {
		// Each fallback runs only when the previous result is null or empty according to
		// TextUtils.isEmpty.
		String ckid = "";
		ckid = getAndroidID(context);
		if (TextUtils.isEmpty(ckid)) {
			ckid = getIMEI(context);
			if (TextUtils.isEmpty(ckid)) {
				ckid = getMacAddress(context);
				if (TextUtils.isEmpty(ckid)) {
					
					// Build.SERIAL first appears at SDK level 9, and a value equal to
					// Build.UNKNOWN is treated as unreadable.
					if(android.os.Build.VERSION.SDK_INT >= 9 && !Build.UNKNOWN.equals(android.os.Build.SERIAL)){ //GINGERBREAD
						ckid = android.os.Build.SERIAL;
					}else{ // GINGERBREAD 之前，或序列号不可读时，无硬件序列号
						StringBuffer sb = new StringBuffer();
						sb.append("EMULATOR");
						SharedPreferences sharedPreferencesInfo = context.getSharedPreferences("Joy", 0);
						// A stored id is reused so that the random value stays the same across
						// launches; when one is found, the EMULATOR text in sb is never used.
						ckid = sharedPreferencesInfo.getString("ckid", null);
						if(TextUtils.isEmpty(ckid)){
							String Mobilestr = "1234567890abcdefghijklmnopqrstuvw";
							for (int i = 0; i < 32; i++) {
								// Math.random()*100 truncates to 0..99, and %30 leaves 0..29, so
								// picks come only from the first 30 characters. For example, 0.57
								// gives 57, 57%30 is 27, and index 27 is 'r'. The result is
								// EMULATOR followed by 32 characters.
								int Number = (int) (Math.random() * 100) % 30;
								sb.append(Mobilestr.charAt(Number));
						    }
							ckid = sb.toString();
							SharedPreferences.Editor ckidEdit = sharedPreferencesInfo.edit();
							ckidEdit.putString("ckid", ckid);
							// commit writes synchronously, so the new id is saved before it is
							// returned.
							ckidEdit.commit();
						}
					}
				}
			}
		}
		return ckid;
	}

	public static String getAndroidID(Context context) {
		String ANDROID_ID = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		RealNameLog.e("androidId = "+ANDROID_ID);
		return ANDROID_ID;
	}

	public static String getIMEI(Context context) {
		String imei = "";
		// Without the permission, or if any exception is thrown, the method returns the empty
		// string or whatever getDeviceId produced; the exception is swallowed.
		try {
			if (context
					.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					imei = tm.getDeviceId();
				}
			}
		} catch (Exception e) {

		}
		return imei;
	}

	public static String getIMSI(Context context) {
		String imsi = "";
		try {
			if (context
					.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					imsi = tm.getSubscriberId();
				}
			}
		} catch (Exception e) {

		}
		return imsi;
	}

	public static String getMacAddress(Context context) {
		String macAdress = "";
		try {
			if (context
					.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null) {
					macAdress = info.getMacAddress();
				}
			}
		} catch (Exception e) {

		}
		// A null result, or the fixed value 02:00:00:00:00:00, becomes empty so that getCkID moves
		// on to the next source. Otherwise colons are removed: aa:bb:cc:dd:ee:ff becomes
		// aabbccddeeff.
		if (macAdress != null && !macAdress.equals("02:00:00:00:00:00")) {
			macAdress = macAdress.replaceAll(":", "");
		} else {
			macAdress = "";
		}
		return macAdress;
	}

	/**
	 * Shifts the Android ID hash into the high bits, ORs in the serial hash, and uses the current
	 * time as the second UUID half. Two calls with the same inputs therefore give different
	 * strings.
	 */
	private String deviceUniqueIdentifier(String androidId, String serial) {
		if (androidId == null) {
			androidId = "";
		}
		if (serial == null) {
			serial = "";
		}
		long androidIdHash = androidId.hashCode();
		long serialHash = serial.hashCode();
		long devId = (androidIdHash << 32) | serialHash;
		long epoch = System.currentTimeMillis();
		return new UUID(devId, epoch).toString();
	}
}
