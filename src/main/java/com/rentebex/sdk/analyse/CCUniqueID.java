/*
 * Produces a device identifier that outlives loss of app data by keeping the same JSON record in
 * two places: the app's shared preferences and a file named clog in external storage, or in the
 * app cache directory when external storage is not mounted. getUniqId reads both copies, gathers
 * the current Android ID and Wi-Fi MAC, and reconciles them: a copy is trusted only if its stored
 * anid or mac matches the device, the chosen record is written to whichever store lacked or
 * disagreed with it, and a fresh id is built when nothing matches. The resolved id, Android ID and
 * MAC live in static fields, so one lookup serves every instance for the life of the process.
 * composeJsonString reads those statics, so it must run after mUniqId is set.
 */
package com.rentebex.sdk.analyse;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CCUniqueID {
    private static final String TAG = CCUniqueID.class.getName();

    /**
     * Key under which the whole JSON record is stored in the coco_pref preferences file.
     */
    private static final String COCO_UNIQUE_ID = "cocouid";
    private static final String KEY_ANDROID_ID = "anid";
    private static final String KEY_UNIQ_ID = "uniqid";
    private static final String KEY_MAC = "mac";
    private static final String KEY_TIME = "time";
    private static final String COCO_SHAREDPREF_NAME = "coco_pref";
    /**
     * Appended to a directory path including its leading slash, so each chosen directory holds a
     * file named clog.
     */
    private static final String ID_FILE_NAME = "/clog";
    /**
     * Per instance, unlike the statics below, so each new instance opens the preferences again on
     * first access.
     */
    private SharedPreferences mPref = null;

    /**
     * Static so the resolved id survives across instances; once non-empty, getUniqId returns it
     * without touching either store.
     */
    private static String mUniqId;
    private static String mAnid;
    private static String mMac;

    // directories of the app's external files where the id file is kept
    private String[] mPublicDirectories = new String[] {
            Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_MUSIC
    };

    public String getUniqId(Context context) {
        // get cached
        if (!TextUtils.isEmpty(mUniqId)) {
            return mUniqId;
        }

        // 先fetch缓存
        String prefCache = getDeviceInfoFromPreference(context);
        // Both caches are read before deciding, since the branch taken depends on which of the two
        // is empty.
        String sdcardCache = getDeviceInfoFromSdcard(context);

        // 获取必要的device信息
        mAnid = getAndroidID(context);
        mMac = getMacAddress(context);

        // Four cases follow: neither cache, only the file, only the preferences, or both; each
        // ends with mUniqId set and any missing or disagreeing store rewritten.
        if (TextUtils.isEmpty(prefCache) && TextUtils.isEmpty(sdcardCache)) {
            // 都为空,构造设备信息并缓存
            mUniqId = deviceUniqueIdentifier(mAnid);
            String cacheStr = composeJsonString();
            // composeJsonString returns an empty string only on a JSON error; then nothing is
            // saved and the fresh id lives only in memory for this process.
            if (!TextUtils.isEmpty(cacheStr)) {
                saveDeviceInfoToPreference(context, cacheStr);
                saveDeviceInfoToSDCard(context, cacheStr);
            }

        } else if (TextUtils.isEmpty(prefCache)) {
            // sd卡缓存不为空，sharedPref缓存为空，判断是否卸载重装，否则构建新的设备信息
            String uniqId = compareSingleCache(sdcardCache);
            // An empty result means the file record names other hardware, has no uniqid, or is not
            // valid JSON.
            if (!TextUtils.isEmpty(uniqId)) {
                mUniqId = uniqId;
                // 数据同步shared pref
                String cacheStr = composeJsonString();
                // Only preferences are rewritten because the file already holds a matching record;
                // the new record carries the current time.
                saveDeviceInfoToPreference(context, cacheStr);

            } else {
                // 构造新的设备信息
                mUniqId = deviceUniqueIdentifier(mAnid);
                String cacheStr = composeJsonString();
                saveDeviceInfoToPreference(context, cacheStr);
                saveDeviceInfoToSDCard(context, cacheStr);
            }

        } else if (TextUtils.isEmpty(sdcardCache)) {
            // Preference缓存不为空，sd卡缓存为空，判断是否卸载重装，否则构建新的设备信息
            String uniqId = compareSingleCache(prefCache);
            if (!TextUtils.isEmpty(uniqId)) {
                mUniqId = uniqId;
                // 数据同步sdcard
                String cacheStr = composeJsonString();
                // The file receives a rebuilt record with the current anid, mac and time rather
                // than a copy of the preference text.
                saveDeviceInfoToSDCard(context, cacheStr);

            } else {
                mUniqId = deviceUniqueIdentifier(mAnid);
                String cacheStr = composeJsonString();
                saveDeviceInfoToPreference(context, cacheStr);
                saveDeviceInfoToSDCard(context, cacheStr);
            }

        } else {
            // 双重缓存都存在，比较两者
            compareBothCache(context, sdcardCache, prefCache);
        }

        return mUniqId;
    }

    /**
     * Serialises the current statics into the shared record format under the keys anid, uniqid,
     * mac and time, where time is the current epoch milliseconds; returns an empty string if
     * building the JSON fails.
     */
    private String composeJsonString() {
        String deviceInfo = "";
        Long time = System.currentTimeMillis();

        try {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put(KEY_ANDROID_ID, mAnid);
            deviceObject.put(KEY_UNIQ_ID, mUniqId);
            deviceObject.put(KEY_MAC, mMac);
            deviceObject.put(KEY_TIME, time);

            deviceInfo = deviceObject.toString();

        } catch (JSONException e) {
            Log.d(TAG, "compose json string error:" + ((e.getMessage() != null) ? e.getMessage() : ""));
        }

        return deviceInfo;
    }

    /**
     * @return cached data's uniqId if its anid or mac matches this device, otherwise an empty string.
     */
    private String compareSingleCache(String data) {
        String uniqId = "";

        try {
            JSONObject cacheObject = new JSONObject(data);

            String anId = cacheObject.optString(KEY_ANDROID_ID, "");
            String mac = cacheObject.optString(KEY_MAC, "");
            String cachedUniid = cacheObject.optString(KEY_UNIQ_ID, "");

            // Either field matching is enough, and two empty MAC strings count as equal, so a
            // record with no MAC matches a device whose MAC could not be read.
            if (anId.equals(mAnid) || mac.equals(mMac)) {
                if (!TextUtils.isEmpty(cachedUniid)) {
                    uniqId = cachedUniid;
                }
            }

        } catch (JSONException e) {
            Log.d(TAG, "cache data can not be changed to invalid json, error:" +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }

        return uniqId;
    }

    /**
     * Resolves the case where both stores hold a record: only records whose anid or mac matches
     * the device are trusted, and the record used is copied unchanged into the other store so both
     * agree afterwards.
     */
    private void compareBothCache(Context context, String sdcardCache, String prefCache) {
        try {
            JSONObject sdcardObject = new JSONObject(sdcardCache);
            JSONObject prefObject = new JSONObject(prefCache);

            String sdcardUniqid = sdcardObject.optString(KEY_UNIQ_ID, "");
            String prefUniqid = prefObject.optString(KEY_UNIQ_ID, "");

            // 相等直接使用
            if (sdcardUniqid.equals(prefUniqid)) {
                // Equal ids are taken as they are without checking the hardware fields, and
                // neither store is rewritten.
                mUniqId = sdcardUniqid;

            } else {

                // 获取cache有用数据
                String sdcardAnid = sdcardObject.optString(KEY_ANDROID_ID, "");
                String sdcardMac = sdcardObject.optString(KEY_MAC, "");
                // optLong yields 0 for a missing or unparsable time, which makes that record look
                // oldest.
                Long sdcardTime = sdcardObject.optLong(KEY_TIME);

                String prefAnid = prefObject.optString(KEY_ANDROID_ID, "");
                String prefMac = prefObject.optString(KEY_MAC, "");
                long prefTime = prefObject.optLong(KEY_TIME);

                // 每组之间mac与anid存在一个相等时, 以time为基准
                if ((sdcardAnid.equals(mAnid) || sdcardMac.equals(mMac))
                        && (prefAnid.equals(mAnid) || prefMac.equals(mMac))) {

                    // compare time
                    if (sdcardTime < prefTime) {
                        // use sd card info , sync to preference
                        mUniqId = sdcardObject.optString(KEY_UNIQ_ID, "");
                        // The older record wins when both match: a file time of 1000 against a
                        // preference time of 2000 selects the file id, and its text is copied
                        // verbatim into preferences, keeping its original time.
                        saveDeviceInfoToPreference(context, sdcardCache);

                    } else {
                        // Equal times land here too, so a tie favours the preference record, which
                        // then overwrites the file.
                        mUniqId = prefObject.optString(KEY_UNIQ_ID, "");
                        saveDeviceInfoToSDCard(context, prefCache);
                    }

                } else if (sdcardAnid.equals(mAnid) || sdcardMac.equals(mMac)) {
                    // use sd card info , sync to preference
                    mUniqId = sdcardObject.optString(KEY_UNIQ_ID, "");
                    saveDeviceInfoToPreference(context, sdcardCache);

                } else if (prefAnid.equals(mAnid) || prefMac.equals(mMac)) {
                    // use preference info, sync to sd card
                    mUniqId = prefObject.optString(KEY_UNIQ_ID, "");
                    saveDeviceInfoToSDCard(context, prefCache);

                } else {
                    // cache 与 当前硬件信息不相符, 构造新的设备信息
                    mUniqId = deviceUniqueIdentifier(mAnid);
                    // Neither record fits this device, so a new id replaces both stored records.
                    String cacheStr = composeJsonString();
                    saveDeviceInfoToPreference(context, cacheStr);
                    saveDeviceInfoToSDCard(context, cacheStr);
                }
            }

        } catch (JSONException e) {
            Log.d(TAG, "compare both cache data error:" +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
            // If either record fails to parse, both are discarded and a new id is written, even
            // when the other record was valid.
            mUniqId = deviceUniqueIdentifier(mAnid);
            String cacheStr = composeJsonString();
            saveDeviceInfoToPreference(context, cacheStr);
            saveDeviceInfoToSDCard(context, cacheStr);
        }
    }

    /**
     * 从preference中获取设备信息
     */
    private String getDeviceInfoFromPreference(Context context) {
        // Opened lazily with MODE_PRIVATE; reading returns an empty string when no record was ever
        // saved.
        if (mPref == null) {
            mPref = context.getSharedPreferences(COCO_SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }

        return mPref.getString(COCO_UNIQUE_ID, "");
    }

    private void saveDeviceInfoToPreference(Context context, String data) {
        // Empty data is skipped so a failed composeJsonString never clears an existing record.
        if (!TextUtils.isEmpty(data)) {
            if (mPref == null) {
                mPref = context.getSharedPreferences(COCO_SHAREDPREF_NAME, Context.MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(COCO_UNIQUE_ID, data);
            // commit writes synchronously, so the record is stored before getUniqId returns.
            editor.commit();
        }
    }

    /**
     * 从sd卡中获取设备信息
     */
    private String getDeviceInfoFromSdcard(Context context) {
        String resultStr = "";

        // 判断是否存在外置存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // DCIM is checked before MUSIC and the first non-empty file wins; a later directory is
            // read only if the earlier file is missing or empty.
            for (String directoryType : mPublicDirectories) {

                File file = context.getExternalFilesDir(directoryType);
                String sdcardPath = file.getAbsolutePath();
                String fileName = sdcardPath + ID_FILE_NAME;
                file = new File(fileName);

                if (file.exists()) {
                    resultStr = readDeviceInfoFromFile(file);
                    if (!TextUtils.isEmpty(resultStr)) {
                        break;
                    }
                }
            }

        } else {
            // 直接从app的cache目录去获取缓存
            String cachePath = context.getCacheDir().getAbsolutePath();
            String fileName = cachePath + ID_FILE_NAME;
            File file = new File(fileName);

            if (file.exists()) {
                resultStr = readDeviceInfoFromFile(file);
            }
        }

        return resultStr;
    }

    /**
     * Reads the whole file one byte at a time and decodes it with the platform default charset,
     * the same one getBytes uses when writing; any failure returns an empty string, which callers
     * treat as no cache.
     */
    private String readDeviceInfoFromFile(File file) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream byteWriter = null;
        String result = "";
        String exception = "unknow exception";

        try {

            inputStream = new FileInputStream(file);
            byteWriter = new ByteArrayOutputStream();

            int bref = 0;
            while ((bref = inputStream.read()) != -1) {
                byteWriter.write(bref);
            }

            result = new String(byteWriter.toByteArray());

        } catch (FileNotFoundException e) {
            Log.d(TAG, "File:" + file.getName() + " not found");

        } catch (IOException e) {
            Log.d(TAG, "IOException:" + ((TextUtils.isEmpty(e.getMessage())) ?
                    exception : e.getMessage()));

        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.d(TAG, (!TextUtils.isEmpty(e.getMessage()) ?
                            e.getMessage() : exception));
                }
            }
        }

        return result;
    }

    private void saveDeviceInfoToSDCard(Context context, String data) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // Writes the same record into each configured directory so that
            // getDeviceInfoFromSdcard can find either copy later.
            for (String directoryType : mPublicDirectories) {

                File file = context.getExternalFilesDir(directoryType);
                String dirPath = file.getAbsolutePath();
                writeDeviceInfoToSDcard(dirPath, data);
            }

        } else {
            // do not have sdcard, use app internal cache directory to write
            String cachePath = context.getCacheDir().getAbsolutePath();
            writeDeviceInfoToSDcard(cachePath, data);
        }
    }

    private void writeDeviceInfoToSDcard(String dirPath, String data) {
        String fileName = dirPath + ID_FILE_NAME;
        File file = new File(fileName);

        // If the file cannot be created the write is abandoned, leaving that location without a
        // record.
        if(!file.exists()) {
            try {
                file.createNewFile();

            } catch (IOException e) {
                Log.d(TAG, "create new file failed.");
                return;
            }
        }

        FileOutputStream outputStream = null;
        try {
            // Opening without append truncates the file, so each write replaces the previous
            // record entirely.
            outputStream = new FileOutputStream(file);
            outputStream.write(data.getBytes());

        } catch (Exception e) {
            Log.d(TAG, "write file failed.");

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();

                } catch (Exception e) {
                    Log.d(TAG, "close FileOutPutStream failed.");
                }
            }
        }

    }

    /**
     * Returns the Wi-Fi MAC with its colons stripped, so "aa:bb:cc:dd:ee:ff" becomes
     * "aabbccddeeff"; without ACCESS_WIFI_STATE, or when no address is reported, it returns an
     * empty string, never null.
     */
    private String getMacAddress(Context context) {
        String wlanMac = "";

        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null) {
                wlanMac = info.getMacAddress();
            }
        }

        if (wlanMac != null) {
            wlanMac = wlanMac.replaceAll(":", "");

        } else {
            wlanMac = "";
        }

        return wlanMac;
    }

    /**
     * Builds a UUID whose high 64 bits hold the Android ID's hash code in their upper half and
     * whose low 64 bits are the current time in milliseconds; for an id hashing to 97 at time 1000
     * the result is 00000061-0000-0000-0000-0000000003e8.
     */
    private String deviceUniqueIdentifier(String anid) {
        if (anid == null) {
            anid = "";
        }

        // The cast to long comes before the shift because shifting an int by 32 would leave it
        // unchanged, since Java uses only the low five bits of an int shift count.
        UUID deviceUuid = new UUID(
                ((long) anid.hashCode() << 32), System.currentTimeMillis());

        return deviceUuid.toString();
    }

    /**
     * Reads ANDROID_ID through Settings.System; a null result is mapped to an empty string by
     * deviceUniqueIdentifier and never equals a cached anid in the comparisons.
     */
    private String getAndroidID(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }
}
