/*
 * Derives a stable device identifier and reports device and app details. getUniqId reads a JSON
 * record (Android ID, IMEI, MAC, id and timestamp) from shared preferences and from a file named
 * clog in app-specific external directories, or in the cache dir when external storage is not
 * mounted. It reconciles the two copies against the current identifiers and rewrites whichever
 * copy is missing or stale. The id and identifiers live in static fields, so later calls from any
 * instance reuse them, while the preferences handle belongs to each instance. The static helpers
 * for IMEI, IMSI, MAC, IP and manifest meta-data work on their own, outside that flow.
 */
package com.rentebex.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rentebex.android.http.CCLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CCSDKUniqueID
{
    /* uid 在该类中只存储在preference与sdcard中以便下次进行设备比较*/
    private final static String TAG = CCSDKUniqueID.class.getName();
    /**
     * Shared by every instance; once non-empty, getUniqId returns it without touching storage
     * again for the rest of the process.
     */
    private static String mUniqId = "";
    /**
     * These three hold the identifiers read on the current run; composeJsonString serializes them,
     * and the cache comparisons match stored records against them.
     */
    private static String mAnid = "";
    private static String mImei = "";
    private static String mMac = "";



    private final static String KEY_ANDROID_ID = "anid";
    private final static String KEY_IMEI = "imei";
    private final static String KEY_MAC = "mac";
    private final static String KEY_UNIQ_ID = "uniqid";
    private final static String KEY_TIME = "time";

    private final static String COCO_SHAREDPREF_NAME = "coco_pref";
    private final static String COCO_UNIQUE_ID = "cocouid";
    private final static String ID_FILE_NAME = "/clog";

    /**
     * Created lazily by whichever of the preference read or write runs first.
     */
    private SharedPreferences mPref = null;


    /**
     * Each name yields its own app-specific external folder; the record is written to all of them
     * and read from the first one holding a non-empty file.
     */
    private String[] mPublicDirectories = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MUSIC};


    /**
     * There are four cases. With no cache anywhere, a new id is made and both copies are written.
     * With one copy missing, the other copy's id is reused if at least one identifier still
     * matches, and otherwise a fresh id is made. With both copies present, compareBothCache
     * decides. The identifiers are read before the branching because every comparison and every
     * composed record uses them.
     */
    public String getUniqId(Context context)
    {
        if (!TextUtils.isEmpty(mUniqId))
        {
            return mUniqId;
        }
        String prefJson = getDeviceInfoFromPreference(context);
        String sdcardJson = getDeviceInfoFromSdcard(context);
        mAnid = getAndroidID(context);
        mImei = getIMEI(context);
        mMac = getMacAddress(context);
        if (TextUtils.isEmpty(prefJson) && TextUtils.isEmpty(sdcardJson)){
            mUniqId = deviceUniqueIdentifier(mAnid, mImei);
            String jsonCache = composeJsonString();
            if(!TextUtils.isEmpty(jsonCache)){
                saveDeviceInfoToPreference(context, jsonCache);
                saveDeviceInfoToSDCard(context, jsonCache);
            }
        }else if(TextUtils.isEmpty(prefJson)){
            // The rewritten preference copy is composed from the current identifiers and a new
            // timestamp, not copied from the sd card text, so it describes the device as it is now
            // while keeping the old id.
            String uniqid = compareSingleCache(sdcardJson);
            if(!TextUtils.isEmpty(uniqid)){
                mUniqId = uniqid;
                saveDeviceInfoToPreference(context, composeJsonString());
            }else{
                // No identifier matched, so the old id is dropped and both copies are overwritten
                // with the new record.
                mUniqId = deviceUniqueIdentifier(mAnid, mImei);
                String jsonCache = composeJsonString();
                saveDeviceInfoToPreference(context, jsonCache);
                saveDeviceInfoToSDCard(context, jsonCache);
            }
        }else if(TextUtils.isEmpty(sdcardJson)){
            String uniqid = compareSingleCache(prefJson);
            if(!TextUtils.isEmpty(uniqid)){
                mUniqId = uniqid;
                saveDeviceInfoToSDCard(context, composeJsonString());
            }else{
                mUniqId = deviceUniqueIdentifier(mAnid, mImei);
                String jsonCache = composeJsonString();
                saveDeviceInfoToPreference(context, jsonCache);
                saveDeviceInfoToSDCard(context, jsonCache);
            }
        }else{
            compareBothCache(context, sdcardJson, prefJson);
        }
        return mUniqId;
    }


    /**
     * Reads the static fields, so mUniqId must be assigned before the call or the record stores
     * the previous or empty id. Returns "" on a JSON error, which the save methods treat as
     * nothing to write.
     */
    private String composeJsonString(){
        JSONObject json = null;
        Long time = System.currentTimeMillis();
        try{
            json = new JSONObject();
            json.put(KEY_ANDROID_ID, mAnid);
            json.put(KEY_IMEI, mImei);
            json.put(KEY_UNIQ_ID, mUniqId);
            json.put(KEY_MAC, mMac);
            json.put(KEY_TIME, time);
            return json.toString();
        }catch(JSONException e){
            CCLog.d(TAG + " compose json string error:" + ((e.getMessage() != null) ? e.getMessage():""));
            return "";
        }
    }



    /**
     * Returns the stored id when at least one of Android ID, IMEI or MAC equals the current value;
     * for example, a record whose Android ID matches but whose MAC differs still yields its id.
     * Returns "" when all three differ, when the id field is missing or empty, or when the text is
     * not valid JSON.
     */
    private String compareSingleCache(String json){
        String uniqId = "";
        try{
            JSONObject jsonObj = new JSONObject(json);
            String androidId = jsonObj.optString(KEY_ANDROID_ID, "");
            String imei = jsonObj.optString(KEY_IMEI, "");
            String mac = jsonObj.optString(KEY_MAC, "");
            uniqId = jsonObj.optString(KEY_UNIQ_ID, "");
            if(!androidId.equals(mAnid) && !imei.equals(mImei) && !mac.equals(mMac)){
                return "";
            }
            if(!TextUtils.isEmpty(uniqId)) {
                return uniqId;
            }
        }catch(JSONException e){
            CCLog.d(TAG + " cache data can not be changed to invalid json, error:" + ((e.getMessage() != null) ? e.getMessage():""));
            return "";
        }
        return uniqId;
    }



    private void compareBothCache(Context context, String sdcardJson, String prefJson){
        try{
            JSONObject sdcardObj = new JSONObject(sdcardJson);
            JSONObject prefObj = new JSONObject(prefJson);
            String uniqId1 = sdcardObj.optString(KEY_UNIQ_ID, "");
            String uniqId2 = prefObj.optString(KEY_UNIQ_ID, "");
            // Equal ids are taken as they are; no identifier check or rewrite happens in this
            // case.
            if(uniqId1.equals(uniqId2)){
                mUniqId = uniqId1;
                return;
            }
            String androidId1 = sdcardObj.optString(KEY_ANDROID_ID, "");
            String imei1 = sdcardObj.optString(KEY_IMEI, "");
            String mac1 = sdcardObj.optString(KEY_MAC, "");
            Long time1 = sdcardObj.optLong(KEY_TIME);
            String androidId2 = prefObj.optString(KEY_ANDROID_ID, "");
            String imei2 = prefObj.optString(KEY_IMEI, "");
            String mac2 = prefObj.optString(KEY_MAC, "");
            long time2 = prefObj.optLong(KEY_TIME);
            // When both records still match the device in at least one identifier, the one with
            // the smaller timestamp wins and its text is copied over the other. For example, sd
            // card time 1000 and preference time 2000 keep the sd card id. Equal timestamps fall
            // to the preference copy.
            if((androidId1.equals(mAnid) || imei1.equals(mImei) || mac1.equals(mMac)) &&
                    (androidId2.equals(mAnid) || imei2.equals(mImei) || mac2.equals(mMac))){
                if(time1 < time2){
                    mUniqId = sdcardObj.optString(KEY_UNIQ_ID, "");
                    saveDeviceInfoToPreference(context, sdcardJson);
                    return ;
                }else{
                    mUniqId = prefObj.optString(KEY_UNIQ_ID, "");
                    saveDeviceInfoToSDCard(context, prefJson);
                    return ;
                }
            }
            // Only one record matches here; it is kept and copied word for word to the other
            // store, old timestamp included.
            if(androidId1.equals(mAnid) || imei1.equals(mImei) || mac1.equals(mMac)){
                mUniqId = sdcardObj.optString(KEY_UNIQ_ID, "");
                saveDeviceInfoToPreference(context, sdcardJson);
                return ;
            }
            if(androidId2.equals(mAnid) || imei2.equals(mImei) || mac2.equals(mMac)){
                mUniqId = prefObj.optString(KEY_UNIQ_ID, "");
                saveDeviceInfoToSDCard(context, prefJson);
                return ;
            }
            // Neither record matches any current identifier, so a new id replaces both.
            mUniqId = deviceUniqueIdentifier(mAnid, mImei);
            String jsonCache = composeJsonString();
            saveDeviceInfoToPreference(context, jsonCache);
            saveDeviceInfoToSDCard(context, jsonCache);
            return ;
        }catch(JSONException e){
            CCLog.d(TAG + " compare both cache data error:" + ((e.getMessage() != null) ? e.getMessage():""));
            mUniqId = deviceUniqueIdentifier(mAnid, mImei);
            String jsonCache = composeJsonString();
            saveDeviceInfoToPreference(context, jsonCache);
            saveDeviceInfoToSDCard(context, jsonCache);
            return ;
        }
    }



    private String getDeviceInfoFromPreference(Context context){
        String json = "";
        if(mPref == null){
            mPref = context.getSharedPreferences(COCO_SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        json = mPref.getString(COCO_UNIQUE_ID, "");
        return json;
    }



    /**
     * Empty values are skipped, so a failed composeJsonString never wipes the stored record;
     * commit writes synchronously.
     */
    private void saveDeviceInfoToPreference(Context context, String value){
        if(TextUtils.isEmpty(value)){
            return;
        }
        if(mPref == null){
            mPref = context.getSharedPreferences(COCO_SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(COCO_UNIQUE_ID, value);
        editor.commit();
    }




    /**
     * When external storage is mounted, only the external directories are searched, so a copy
     * written to the cache dir while storage was unmounted is not read then, and the reverse.
     */
    private String getDeviceInfoFromSdcard(Context context){
        boolean hasExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(hasExternalStorage){
            for(String directoryName : mPublicDirectories){
                File publicDirectory = context.getExternalFilesDir(directoryName);
                String publicPath = publicDirectory.getAbsolutePath();
                File idFile = new File(publicPath + ID_FILE_NAME);
                if(idFile.exists()){
                    String tmp = readDeviceInfoFromFile(idFile);
                    if(!TextUtils.isEmpty(tmp)){
                        return tmp;
                    }
                }
            }
        }else{
            String cachePath = context.getCacheDir().getAbsolutePath();
            File idFile = new File(cachePath + ID_FILE_NAME);
            if(idFile.exists()){
                String tmp = readDeviceInfoFromFile(idFile);
                if(!TextUtils.isEmpty(tmp)){
                    return tmp;
                }
            }
        }
        return "";
    }



    /**
     * Reads byte by byte into memory and decodes with the platform default charset; any read error
     * gives "", which callers treat as no cache.
     */
    private String readDeviceInfoFromFile(File idFile){
        String json = "";
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        String errorMsg = "unknow exception";
        try{
            fis = new FileInputStream(idFile);
            baos = new ByteArrayOutputStream();
            int ch;
            while((ch = fis.read()) != -1){
                baos.write(ch);
            }
            json = new String(baos.toByteArray());
            return json;
        }catch(FileNotFoundException e){
            CCLog.d(TAG + " File:" + idFile.getName() + " not found");
        }catch(IOException e){
            CCLog.d(TAG + " IOException:" + ((!TextUtils.isEmpty(e.getMessage())) ? e.getMessage() : errorMsg));
        }finally {
            try{
                if(null != fis){
                    fis.close();
                }
            }catch(Exception e){
                CCLog.d(TAG + ", " + (TextUtils.isEmpty(e.getMessage()) ? errorMsg : e.getMessage()));
            }
        }
        return "";
    }


    /**
     * Writes the same text to each public directory, or only to the cache dir when external
     * storage is not mounted; failures are only logged.
     */
    private void saveDeviceInfoToSDCard(Context context, String json){
        boolean hasExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(hasExternalStorage){
            for(String dir : mPublicDirectories){
                File publicDirectory = context.getExternalFilesDir(dir);
                String path = publicDirectory.getAbsolutePath();
                writeDeviceInfoToSDcard(path, json);
            }
        }else{
            String cachePath = context.getCacheDir().getAbsolutePath();
            writeDeviceInfoToSDcard(cachePath, json);
        }
    }



    /**
     * FileOutputStream truncates an existing file, so the new text fully replaces the old record.
     */
    private void writeDeviceInfoToSDcard(String path, String json){
        File file = new File(path + ID_FILE_NAME);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                CCLog.d(TAG + " create new file failed.");
                return ;
            }
        }
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(file);
            fos.write(json.getBytes());
        }catch(Exception e){
            CCLog.d(TAG + " write file failed.");
        }finally {
            try{
                if(null != fos){
                    fos.close();
                }
            }catch(Exception e){
                CCLog.d(TAG + " close FileOutPutStream failed.");
            }
        }
    }



    /**
     * 获取唯一码
     *
     * @param context
     * @return
     */
    public static String getCkID(Context context)
    {
        // Returns the first non-empty value of Android ID, IMEI and colon-free MAC. After those,
        // from Gingerbread on, the build serial is returned whatever its value. On older systems a
        // random id prefixed with EMULATOR is created once and kept in the Joy preferences, so
        // repeat calls return the same value.
        String ckid;

        ckid = getAndroidID(context);
        if (!TextUtils.isEmpty(ckid))
            return ckid;

        ckid = getIMEI(context);
        if (!TextUtils.isEmpty(ckid))
            return ckid;

        ckid = getMacAddress(context);
        if (!TextUtils.isEmpty(ckid))
            return ckid;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            ckid = Build.SERIAL;
        }
        else
        {
            StringBuffer sb = new StringBuffer();

            // 在systempref里面保存随机生成的唯一码
            sb.append("EMULATOR");
            SharedPreferences preferences = context
                    .getSharedPreferences("Joy", Context.MODE_PRIVATE);
            ckid = preferences.getString("ckid", null);

            if (TextUtils.isEmpty(ckid))
            {
                // 生成唯一码
                for (int i = 0; i < 32; i++)
                {
                    // The index is a random value from 0 to 99 taken modulo 30, so only the first
                    // 30 characters of the string can appear; 32 picks follow the 8-character
                    // prefix, giving a 40-character id.
                    sb.append("1234567890abcdefghijklmnopqrstuvw".charAt(((int) (Math.random() * 100) % 30)));
                }

                ckid = sb.toString();

                // 存入sharedprefer
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ckid", ckid);
                editor.commit();
            }
        }

        return ckid;
    }


    // 获取Android ID
    public static String getAndroidID(Context context)
    {
        // The value is logged on every call.
        String androidid = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        CCLog.e("androidId = " + androidid);

        return androidid;
    }



    public static String getCps_id(Context context, String defaultCps_id)
    {
        // Falls back to defaultCps_id when the CK_CPSID meta-data entry is absent, because
        // getMetaDataValue returns "" in that case.
        String resultValue = getMetaDataValue(context, "CK_CPSID");

        if(resultValue.equals("") || resultValue == null)
            resultValue = defaultCps_id;

        return resultValue;
    }


    /**
     * Uses toString, so numeric or boolean meta-data also comes back as text; a missing key, a
     * missing metaData bundle or an unknown package all give "".
     */
    public static String getMetaDataValue(Context context, String key) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = context.getPackageManager();
        String metaValue = "";

        try
        {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if(applicationInfo != null && applicationInfo.metaData != null)
            {
                Object value =  applicationInfo.metaData.get(key);
                if(value != null){
                    metaValue = value.toString();
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        return metaValue;
    }



    /**
     * 获取系统IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context)
    {
        // Stays "" when READ_PHONE_STATE is not granted or when any exception is thrown.
        String imei = "";

        try
        {
            if (context
                    .checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null)
                {
                    imei = telephonyManager.getDeviceId();
                }
            }
        }
        catch (Exception ex)
        {

        }

        return imei;
    }



    /**
     * 获取系统IMSI
     *
     * @param context
     * @return
     */
    public static String getIMSI(Context context)
    {
        // Same permission gate and fallback as getIMEI, but reads the subscriber id.
        String imsi = "";

        try
        {
            if (context
                    .checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null)
                {
                    imsi = telephonyManager.getSubscriberId();
                }
            }
        }
        catch (Exception ex)
        {

        }
        return imsi;
    }



    public static String getIpAddress(Context context) {
        WifiManager wifiManager =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi enabled, the Wi-Fi connection's packed address is formatted by intToIp;
        // otherwise the network interfaces are scanned.
        if (wifiManager.isWifiEnabled())
            return intToIp(wifiManager.getConnectionInfo().getIpAddress());
        else
            return getIpAddress();
    }

    private static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&&!inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    public static String getMacAddress(Context context)
    {
        String macAddress = "";
        try
        {
            // Without ACCESS_WIFI_STATE, or on any exception, the result is "".
            if (context
                    .checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
                if(info != null)
                {
                    macAddress = info.getMacAddress();
                }
            }
        }
        catch (Exception e)
        {
            macAddress = "";
        }

        // Null becomes "" and colons are removed, so "aa:bb:cc:dd:ee:ff" is stored and compared as
        // "aabbccddeeff".
        macAddress = macAddress != null ? macAddress.replaceAll(":", "") : "";

        return macAddress;
    }


    /**
     * 根据androidid、IMEI和当前时间生成id
     * @param androidId
     * @param imei
     * @return
     */
    private String deviceUniqueIdentifier(String androidId, String imei)
    {
        // Null inputs become "" so that hashCode can be called on them.
        if (imei == null)
            imei = "";

        if (androidId == null)
            androidId = "";

        // The Android ID hash fills the upper 32 bits and the IMEI hash the lower 32. The mask
        // stops a negative IMEI hash from sign-extending over the upper half; for example, hash -1
        // contributes 0x00000000FFFFFFFF rather than all ones. The current time in the low 64 bits
        // makes each call give a different id for the same device.
        long high = ((long) androidId.hashCode()) << 32;
        long low = imei.hashCode() & 0xFFFFFFFFL;
        long mostSigBits = high | low;
        long leastSigBits = System.currentTimeMillis();
        UUID randomUUID = new UUID(mostSigBits, leastSigBits);
        return randomUUID.toString();
    }



    private static String intToIp(int number)
    {
        return (number & 0xFF) + "." + ((number >> 8) & 0xFF)
                + "." + ((number >> 16) & 0xFF) + "."
                + ((number >> 24) & 0xFF);
    }

}
