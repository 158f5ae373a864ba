/*
 * Collects device, SIM, network and app identifiers into one lazily created shared instance and
 * hands them to request builders. init must run first with a Context. It fills the fields using
 * the app-version and hashed-identifier helpers here and the unique-ID helper class for hardware
 * and network values. The two setDeviceInfo methods then read those fields: one appends form pairs
 * to a caller's list and one builds a compact JSON object. Before init they carry null values.
 */
package com.rentebex.sdkmodel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.android.http.CCLog;
import com.rentebex.sdk.CCSDKUniqueID;
import com.rentebex.sdk.channel.CCChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取 设备信息
 */
public class CCDeviceInfo {

	/**
	 * Context given to init and read back through getContext, which init itself uses when it
	 * computes deviceId.
	 */
	private Context m_Context;
	
	private String uuid; // 设备唯一标识
	private String cps_id; // 再次唯一标识
	private String osversion; // 操作系统版本
	private String sdkversion; // sdk版本
	private String productname; // 手机类型
	private String manu; // 手机制造商
	private String mac; // Mac地址
	private String imei; // imei
	private String imsi; // imsi 运营商判断标识
	private String misp; // ISP 运营商判断标识
	private String smsCardState; // SIM卡运营商类型
	private String country; // 手机系统默认国家
	private String lang; // 手机系统默认语言
	private String cid; // CP id
	private String sdkver; // CCGameSDK Version 	
	private String pagname; // 客户端apk包名
	private String appVersion; // 客户端apk版本 
	private String ip; // ip地址 	
	private String tel; // tel 

	private String ckid; // ckid设备标识
	private String deviceHeight; // 设备高度    
	
	private String deviceId; //设备的唯一标识	
		
	private static CCDeviceInfo m_Instance;
	private CCSDKUniqueID uniqueID = null;
	
	/**
	 * Creates the single instance on the first call and returns that same object afterwards. The
	 * constructor is private, so every caller shares the fields that init sets.
	 */
	public static CCDeviceInfo getInstance() {
		if (m_Instance == null)
			m_Instance = new CCDeviceInfo();
		return m_Instance;
	}
	
	private CCDeviceInfo() {
		uniqueID = new CCSDKUniqueID();		
	}
	
	public void init(Context context, String cid, String sdkver) {
		
		this.m_Context = context;
		this.cid = cid;
		this.sdkver = sdkver;
		this.pagname = context.getPackageName();
		
		this.uuid = getUUID(this.m_Context);
		this.cps_id = CCSDKUniqueID.getCps_id(this.m_Context, cid);
		this.osversion = android.os.Build.VERSION.RELEASE;
		this.sdkversion = android.os.Build.VERSION.SDK;
		this.productname = android.os.Build.MODEL;
		this.manu = android.os.Build.MANUFACTURER;
		
		this.appVersion = GetVersionName(context);
		
		this.imei = CCSDKUniqueID.getIMEI(this.m_Context);
		this.imsi = CCSDKUniqueID.getIMSI(this.m_Context);
		this.mac = CCSDKUniqueID.getMacAddress(this.m_Context);
		this.ckid = CCSDKUniqueID.getCkID(this.m_Context);
		this.ip = CCSDKUniqueID.getIpAddress(this.m_Context);
		
		this.country = Locale.getDefault().getCountry();
		this.lang = Locale.getDefault().getLanguage();
		
		Log.d("JoyHardware", "imsi#" + imsi);
		// Both values are reset on every init, so a device without a usable IMSI reports "0"
		// rather than a value left from an earlier call. Only IMSIs longer than five characters
		// are examined. A matching prefix gives "1", "2" or "3" and any other prefix stays "0";
		// for example, an IMSI starting "46001" gives "2".
		misp = null;
		smsCardState = "0";
		// 根据 imsi 前缀判断运营商
		if (!TextUtils.isEmpty(imsi) && imsi.length() > 5) {
			misp = imsi.substring(0, 5);
			if (imsi.startsWith("46002") || imsi.startsWith("46000") || imsi.startsWith("46007")) {
				smsCardState = "1";
			}
			else if (imsi.startsWith("46001")) {
				smsCardState = "2";
			}
			else if (imsi.startsWith("46003")) {
				smsCardState = "3";
			}
		}		

		Log.d("JoyHardware", "ckid#" + ckid);
		Log.d("SimTest", "SimTest " + smsCardState);
		
		// The constructor is only reachable from getInstance, so m_Instance is this object.
		// m_Context was assigned at the top of init, so it is already set here.
		this.deviceId = uniqueID.getUniqId(m_Instance.getContext());
	}
	
	public Context getContext() {
		return m_Context;
	}
	
	/**
	 * Appends the fifteen fixed pairs in a fixed order even when a value is null, then adds the
	 * three channel values only when they are non-empty. Pairs are only ever added, so calling
	 * this twice on one list duplicates keys. The "isp" pair carries smsCardState, not the IMSI
	 * prefix.
	 */
	public void setDeviceInfo(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("cps_id", cps_id));
		params.add(new BasicNameValuePair("ckid", ckid));
		params.add(new BasicNameValuePair("dvid", deviceId));
		params.add(new BasicNameValuePair("dm", productname));
		params.add(new BasicNameValuePair("osv", osversion));
		params.add(new BasicNameValuePair("udid", uuid));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("imsi", imsi));
		params.add(new BasicNameValuePair("isp", smsCardState));
		params.add(new BasicNameValuePair("appVersion", appVersion));
		params.add(new BasicNameValuePair("ip", ip));
		params.add(new BasicNameValuePair("pkgName", pagname));
		params.add(new BasicNameValuePair("sdkVer", sdkver));		
		
		String additional = CCChannel.getAdditional();
		String TAG = CCChannel.getTAG();
		String subchannel = CCChannel.getSubChannel();
		
		if(!TextUtils.isEmpty(additional)){
			params.add(new BasicNameValuePair("additional", additional));
		}
		if(!TextUtils.isEmpty(TAG)){
			params.add(new BasicNameValuePair("tag", TAG));
		}
		if(!TextUtils.isEmpty(subchannel)){
			params.add(new BasicNameValuePair("subchannel", subchannel));
		}
		
		CCLog.i("additional: "+ additional + ", TAG: "+TAG + ", subchannel: " + subchannel);
	}
	
	/**
	 * Builds a six-entry object keyed by numeric strings. checkPut ignores JSONException, and
	 * org.json drops a key whose value is null, so fields that init has not filled are simply
	 * absent.
	 */
	public JSONObject setDeviceInfo() {
		JSONObject jo = new JSONObject();
		
		CCJsonUtil.checkPut(jo, "4", ckid);
		CCJsonUtil.checkPut(jo, "47", deviceId);
		CCJsonUtil.checkPut(jo, "10", osversion);
		CCJsonUtil.checkPut(jo, "12", productname);
		CCJsonUtil.checkPut(jo, "19", mac);
		CCJsonUtil.checkPut(jo, "21", imei);
		
		return jo;
	}	
	
	public String getCkid() {
		return ckid;
	}
	
	/**
	 * Returns the app's versionName. If the package lookup fails, the result is the four-character
	 * string "null", not a null reference.
	 */
	public static String GetVersionName(Context context)  
    {
		 String strPackageName = null;  
		  
	     try {  
	    	 strPackageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;  
	     } catch (PackageManager.NameNotFoundException e) {  
	    	 e.printStackTrace();  
	    	 strPackageName = "null";
	     }
    
        return strPackageName;  
    }  

	/**
	 * 得到全局唯一UUID
	 */
	public static String getUUID(Context context) {
		String _id;
		try {
			// Each Build field except SERIAL contributes one digit, its length mod 10; for
			// example, a seven-character BOARD adds "7". SERIAL is appended whole. This prefix is
			// joined to ANDROID_ID and hashed into a 32-character hex string.
			String m_szDevIDShort = "" +
					Build.BOARD.length() % 10 + Build.BRAND.length() % 10
					+ Build.DEVICE.length() % 10 + Build.SERIAL
					+ Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
					+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;

			_id = m_szDevIDShort + Settings.Secure.getString(context.getContentResolver(), "android_id");
			
			CCLog.i("androidid:"+Settings.Secure.getString(context.getContentResolver(), "android_id"));

			_id = md5(_id);
			return _id;
		} catch (Exception e) {
			e.printStackTrace();
			
			return Settings.Secure.getString(context.getContentResolver(), "android_id");
		}
	}
	
	/**
	 * Hashes the platform-default bytes with MD5 and returns lower-case hex, 32 characters in all.
	 * Null or empty input and a missing MD5 provider both give "".
	 */
	public static String md5(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return "";
		}

		try {
			
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			
			byte[] result = md5.digest(pwd.getBytes());
			String md5Pwd = "";
			for (int i = 0; i < result.length; i++) {
				int temp = result[i] & 0xff;
				String tempHex = Integer.toHexString(temp);
				// Integer.toHexString drops leading zeros, so a byte of 0x0a comes back as "a" and
				// is padded here to "0a".
				if (tempHex.length() < 2) {
					md5Pwd += "0" + tempHex;
				} else {
					md5Pwd += tempHex;
				}
			}

			return md5Pwd;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}
}
