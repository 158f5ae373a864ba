/*
 * Keeps the SDK config loaded from asset properties files and offers static helpers: logging, a
 * blank check, bitmap to PNG bytes, manifest meta-data lookup and saving JPEGs under the app's
 * external "shareData" folder. getSDKConfigData reads ckgame_config.properties first. If that
 * yields no map, it sets IsBeta and reads ckgame_share.properties instead. IsBeta then switches
 * getCurrChannel, GetCPSID and getGameID from the properties values to fixed strings or manifest
 * meta-data.
 */
package com.dalvomex.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DalvoMexUtils {
    private static DalvoMexUtils instance;
    private DalvoMexSDKConfigData developInfo;
    /**
     * Set to true only by the fallback in getSDKConfigData; no shown code sets it back to false.
     */
    public boolean IsBeta = false;

	public static String TAG = "CKSDKShareLog";

	public static void logd(String msg) {
			Log.d(TAG, msg);
	}

	public static void loge(String msg) {
			Log.e(TAG, msg);
	}
	
    public static DalvoMexUtils getInstance() {
        if (instance == null) {
            instance = new DalvoMexUtils();
        }
        return instance;
    }
    /**
     * Must run before getSDKParams and the getters below. Until then developInfo is null, and
     * getCurrChannel, getGameID and getDalvoMexType return "".
     */
    public void initAllConfigs(Context context){
        developInfo = DalvoMexUtils.getInstance().getSDKConfigData(context);
    }

   public DalvoMexSDKConfigData getSDKParams() {
        return developInfo;
    }
    public DalvoMexSDKConfigData getSDKConfigData(Context ct) {
        // Null when the asset is missing or cannot be parsed; see the catch in getAssetPropConfig.
        Map<String,String> m = DalvoMexUtils.getAssetPropConfig(ct, "ckgame_config.properties");

        if(m == null){
        	DalvoMexUtils.getInstance().IsBeta = true;
        	 // The fallback map can be null too, and it is passed to the constructor as it is.
        	 m = DalvoMexUtils.getAssetPropConfig(ct, "ckgame_share.properties");
        	return new DalvoMexSDKConfigData(m);
        }
        return new DalvoMexSDKConfigData(m);
    }
    //判断字符串是否为空
    public  static boolean isBlank(CharSequence cs) {
        int strLen;
        // strLen is assigned only when cs is non-null. For example, "" and " \t" give true, while
        // " a" gives false at index 1.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(cs.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }




	
	public static byte[] getBitmapByte(Bitmap bitmap){  
        ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        // PNG is lossless, so the quality value 100 is ignored by Bitmap.compress.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {  
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the written bytes.
            out.flush();  
            out.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return out.toByteArray();  
    }  
	

    public String getCurrChannel(){
        
    	// In beta mode the fixed channel is used whatever the properties say.
    	if (IsBeta) {
            return "2001";
        }

        if(developInfo != null && developInfo.contains("channelid")){
            return developInfo.getString("channelid");
        }
        return "";
    }

 
    public String GetCPSID(Context ct){
        if (IsBeta) {
            // Yields "2001_10001".
            return "2001"+"_"+"10001";
        }else{
            return getMetaData(ct,"CK_CPSID");
       }
    }
    public String getGameID(Context ct){
        if (IsBeta) {
            // In beta mode the game id comes from manifest meta-data "CKGameID"; otherwise it
            // comes from the properties key "CKgameid".
            return getMetaData(ct,"CKGameID");
        }

        if(developInfo != null && developInfo.contains("CKgameid")){
            return developInfo.getString("CKgameid");
        }
        return "";
    }
    public static String getMetaData(Context cx, String key) {
        String msg = "";
        try {
            // Every failure, including a null metaData bundle, is swallowed and gives "".
            // Concatenating with "" turns numeric meta-data into decimal text.
            ApplicationInfo ai = cx.getPackageManager().getApplicationInfo(
                    cx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData.containsKey(key)) {
                msg = "" + ai.metaData.get(key);
            }
        } catch (Exception e) {
        	 
        }
        return msg;
    }

    public String getDalvoMexType(){
        if(developInfo != null && developInfo.contains("DalvoMexType")){
            return developInfo.getString("DalvoMexType");
        }
        return "";
    }
    public static Map<String,String> getAssetPropConfig(Context context,String ConfigName) {
		
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null ;
		try {
			inputStreamReader = new InputStreamReader(context.getAssets().open(ConfigName));
			bufferedReader = new BufferedReader(inputStreamReader);
			Properties properties = new Properties();
			properties.load(bufferedReader);
			Map<String,String> map = new HashMap<String, String>();
			Set<String> keys = properties.stringPropertyNames();

			// Keys and values are trimmed, and when two trimmed keys collide the first one met in
			// the set's iteration order is kept.
			for (Object item : keys) {
				String key = item.toString().trim();
				String value = properties.getProperty(key).trim();
				if(!map.containsKey(key)){
					map.put(key, value);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, which getSDKConfigData treats as "file absent".
			return null;
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
    
    

	static String IMAGE_PATH = "shareData"; //The folder where the image is located
    /**
     * Gives <external files dir>/shareData, or null when checkAndroidDataDir cannot find or create
     * that folder.
     */
    public static String getImageDirectory(Context cxt) {
        String dir = null;
        if (checkAndroidDataDir(cxt)) {
            dir = cxt.getExternalFilesDir("").getAbsolutePath() +
                    java.io.File.separator + IMAGE_PATH;
        }else {
            dir = null;
        }
        return dir;
    }
	
	
    public static String saveImageToGallery(Context cxt, Bitmap bmp) {
        if (getImageDirectory(cxt) == null)
           return null;
        File appDir = new File(getImageDirectory(cxt));
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds plus ".jpg", so two saves in the same
        // millisecond use the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 60.
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    	// The path is returned even when the write above threw and was only printed.
    	return getImageDirectory(cxt) + "/" + fileName;
    }

    public static final boolean checkAndroidDataDir(Context ctx) {
        File rootFile, nomediaFile;
        String androidDataPath, nomediaFileName;

        try {
            // getExternalFilesDir can return null when storage is unavailable; the
            // NullPointerException is caught below and gives false.
            rootFile = ctx.getExternalFilesDir(null);
            androidDataPath = rootFile.getAbsolutePath();

            nomediaFileName = androidDataPath
                    + (java.io.File.separator + IMAGE_PATH);
            nomediaFile = new java.io.File(nomediaFileName);
            if (nomediaFile.exists()) {
                return true;
            }

            nomediaFileName = androidDataPath
                    + (java.io.File.separator + IMAGE_PATH);
            nomediaFile = new java.io.File(nomediaFileName);

            // True when the folder already exists or mkdirs creates it together with any missing
            // parents.
            return nomediaFile.exists() || nomediaFile.mkdirs();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
