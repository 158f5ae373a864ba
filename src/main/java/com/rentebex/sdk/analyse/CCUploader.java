/*
 * Collects analytics events and sends them to the configured upload URL as HTTP GET requests.
 * Cached event files wait in two static queues: upload(String, boolean) adds a path and asks
 * CCExecute to schedule a pass, and each upload() pass sends one file, taking high-level files
 * first. A file is read, decompressed, parsed into a JSON array and deleted, then each event in it
 * is sent as its own request. Each request's query string combines device info, app info, the
 * event's fields and an MD5 signature. Events whose send fails are written back to their file
 * through CCStorage, and failed single CCEvent uploads go to the thread pool as
 * MessageUploadFailed messages.
 */
package com.rentebex.sdk.analyse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentebex.android.http.CCHttpEngine;
import com.rentebex.android.http.CCHttpGet;
import com.rentebex.android.http.CCHttpResponse;
import com.rentebex.android.http.ICCHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCUploader
{
    /**
     * Queue of cached high-level file paths; upload() sends from this list whenever it is
     * non-empty and only then falls back to mLowLevel.
     */
    private static List< String > mHighLevel = new ArrayList< String >();
    private static List< String > mLowLevel = new ArrayList< String >();
    
    /**
     * Returns true only when ConnectivityManager reports an active network that is connected; no
     * active network (null info) gives false. It needs CCAppInfo's context to be set before it is
     * called.
     */
    public static boolean checkNetWorkState()
    {
        boolean flag = false;
        
        System.out.println("ConnectivityManagerConnectivityManager");
        
        ConnectivityManager connManager = (android.net.ConnectivityManager)CCAppInfo.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo info = connManager.getActiveNetworkInfo();
        
        if (info != null && info.isConnected())
        {
            System.out.println("可用网络");
            CCLog.d("可用网络");
            flag = true;
        }
        else
        {
            CCLog.d("不可用网络");
        }
        
        return flag;
    }
    
    /**
     * Sends at most one queued file per call and does not reschedule itself after sending. With no
     * network, the queues stay untouched and a retry is scheduled: a retry time of 30 gives
     * needUpload(30000), which is 30 seconds in milliseconds.
     */
    public static void upload()
    {
        if (mHighLevel.isEmpty() && mLowLevel.isEmpty())
        {
            return;
        }
        
        CCLog.d("start upload");
        
        // The checkNet() result is only logged; the decision below uses checkNetWorkState().
        CCLog.d("start uploadaaa:" + checkNet());
        
        if (!checkNetWorkState())
        {
            int nTime = CCAnalyseSetting.getUploadRetryTime();
            CCLog.d("upload failed for net, try in " + nTime + " secends");
            needUpload(nTime * 1000);
            return;
        }
        
        if (!mHighLevel.isEmpty())
        {
            upload(mHighLevel, true);
        }
        else if (!mLowLevel.isEmpty())
        {
            upload(mLowLevel, false);
        }
        
    }
    
    /**
     * Sends one event at once, bypassing the file queues. There are three failure routes:
     * processUpload returns false, the handler reports onRequestFail, or building the request
     * throws. Each of them hands the event to storeEvent.
     */
    public static void upload(final CCEvent event)
    {
        try
        {
            CCLog.d("upload event " + event.mEventID);
            if (!processUpload(makeUrl(makeUpload(event)), new ICCHttpResponseHandler()
            {
                public void onRequestFail(CCHttpResponse response)
                {
                    CCLog.d("upload event failed 2 " + event.mEventID + ", save it");
                    storeEvent(event);
                }
                
                public void onRequestSuccess(CCHttpResponse response, String source)
                {
                    CCLog.d("upload event " + event.mEventID + " success");
                }
            }))
            {
                CCLog.d("upload event failed 1 " + event.mEventID + ", save it");
                storeEvent(event);
            }
            
        }
        catch (Exception e)
        {
            CCLog.e("upload event failed eventId is " + event.mEventID + " for " + e.getMessage());
            storeEvent(event);
        }
        
    }
    
    /**
     * Duplicate paths are not filtered. needUpload(0) asks for an upload pass with no delay.
     */
    public static void upload(String file, boolean isHighLevel)
    {
        if (isHighLevel)
        {
            CCLog.d("upload high level file " + file);
            mHighLevel.add(file);
        }
        else
        {
            CCLog.d("upload low level file " + file);
            mLowLevel.add(file);
        }
        
        needUpload(0);
    }
    
    /**
     * The head is removed only after uploadFile returns. Because uploadFile catches its own
     * exceptions, the head is dropped from the queue even when its file is unreadable.
     */
    private static void upload(List< String > files, boolean isHighLevel)
    {
        if (files.isEmpty())
        {
            return;
        }
        
        final String file = files.get(0);
        CCLog.d("start upload file " + file);
        
        uploadFile(file, isHighLevel);
        
        files.remove(0);
    }
    
    /**
     * The file is deleted right after parsing and before any request is sent. Failed events are
     * then appended back to the same path, so the file ends up holding only the failures. If
     * reading fails, makeUpload returns null and datas.length() throws; the catch block then
     * removes the path.
     */
    private static void uploadFile(final String file, final boolean isHighLevel)
    {
        JSONArray datas = null;
        try
        {
            datas = makeUpload(file);
            
            CCFileUtil.remove(file);
            
            for (int index = 0; index < datas.length(); ++index)
            {
                final JSONObject data = (JSONObject)datas.get(index);
                String eName = data.getString("e");
                // Each event is wrapped in a one-element array because makeUpload(JSONArray) reads
                // only element 0.
                if (!processUpload(makeUrl(makeUpload(new JSONArray().put(data))), new ICCHttpResponseHandler()
                {
                    @Override
                    public void onRequestFail(CCHttpResponse response)
                    {
                        CCLog.d("upload event failed 2 " + file + ", save it");
                        CCStorage.storageEventToFile(file, data);
                        
                    }
                    
                    @Override
                    public void onRequestSuccess(CCHttpResponse response, String source)
                    {
                        CCLog.d("upload event " + file + " success");
                    }
                }))
                {
                    CCLog.d("upload event failed 1 " + eName + ", save it");
                    CCStorage.storageEventToFile(file, data);
                }
            }
            
        }
        catch (Exception e)
        {
            CCLog.d("upload file " + file + " failed for bad file");
            CCFileUtil.remove(file);
        }
    }
    
    /**
     * Wraps one event in an array so it follows the same parameter-building path as events read
     * from a file.
     */
    private static String makeUpload(CCEvent event) throws JSONException, UnsupportedEncodingException
    {
        JSONArray tmp = new JSONArray();
        tmp.put(event.toJsonObj());
        return makeUpload(tmp);
    }
    
    /**
     * Returns null when CCFileLoader yields no bytes. Otherwise the bytes are decompressed by
     * CCCompress and must parse as a JSON array.
     */
    private static JSONArray makeUpload(String upFile) throws IOException, JSONException, DataFormatException
    {
        byte[] fileData = CCFileLoader.readFile(upFile);
        if (null == fileData)
        {
            CCLog.e("failed to upload file [" + upFile + "] load cache failed");
            return null;
        }
        
        // 解压数据
        String readData = CCCompress.decompress(fileData);
        JSONArray json = new JSONArray(readData);
        return json;
    }
    
    /**
     * Starts from CCDevice.getDeviceInfo() and copies the first event's "n", "s" and "d" fields to
     * keys 18, 30 and 31. The event name is prefixed, so "login" becomes "^|login" under key 28. A
     * missing field throws a JSONException, which is caught here; null is then returned and
     * makeUrl turns it into "".
     */
    private static String makeUpload(JSONArray json) throws JSONException
    {
        JSONObject tmp = CCDevice.getDeviceInfo();
        String eName = "";
        String upData = null;
        try
        {
            JSONObject jObj = (JSONObject)json.get(0);
            eName = jObj.getString("e");
            String session = jObj.getString("s");
            String net = jObj.getString("n");
            String duration = jObj.getString("d");
            tmp.put("18", net);
            
            tmp.put("30", session);
            
            eName = "^" + "|" + eName;
            String uid = CCSystem.getUid();
            tmp.put("24", "0");
            tmp.put("28", eName);
            if (uid != "" && uid != null)
            {
                tmp.put("29", uid);
            }
            else
            {
                tmp.put("29", "");
            }
            
            tmp.put("31", duration);
            
            // 封装本地存储的其他字段
            upData = finishParam(tmp);
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return upData;
    }
    
    /**
     * First adds app and device fields through moreParam. It then concatenates 28 keys in arrkey
     * order into a JSON-like string, for example values a and b for keys 4 and 5 give
     * {"4":"a","5":"b",... The MD5 of that string is stored under key 99. Keys missing from json
     * throw and are silently left out of the signed string. If "52" is missing, the closing brace
     * is never appended.
     */
    private static String finishParam(JSONObject json)
    {
        moreParam(json);
        String[] arrkey = new String[] {
                "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "18", "19", "21", "24", "26",
                "27", "28", "29", "30", "31", "47", "48", "49", "50", "52"
        };
        int nType = 0;
        String sign = "{";
        
        // 28 is arrkey.length, so m == 28 marks the last key, which closes the string with "}"
        // instead of ",".
        for (nType = 0; nType < 28; nType++)
        {
            
            try
            {
                int m = nType + 1;
                if (m == 28)
                {
                    sign += "\"" + arrkey[nType] + "\":\"" + json.get(arrkey[nType]) + "\"}";
                }
                else
                {
                    sign += "\"" + arrkey[nType] + "\":\"" + json.get(arrkey[nType]) + "\"" + ",";
                }
            }
            catch (JSONException e)
            {
                
            }
            
        }
        String value = "";
        try
        {
            String md5 = getMd5(sign);
            json.put("99", md5);
            CCLog.d("cc upload data " + json);
            // Every key is serialized, including 99 and any key not in arrkey, in the order
            // json.keys() yields them. The result ends with a trailing "&", for example
            // 7=abc&8=1.2&.
            Iterator< ? > iter = json.keys();
            while (iter.hasNext())
            {
                String key = iter.next().toString();
                try
                {
                    value += key + "=" + URLEncoder.encode(json.getString(key), "UTF-8") + "&";
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();

                }
            }
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * Produces 32 lowercase hex characters from the UTF-8 bytes. Each byte is masked to 0..255 and
     * padded to two digits: byte -1 becomes 255 and then "ff", and byte 10 becomes "0a". On an
     * exception it returns the input unchanged.
     */
    public static String getMd5(String sPwd)
    {
        try
        {
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(sPwd.getBytes("UTF-8"));
            // 把每一个byte 做一个与运算 0xff;
            StringBuffer buffer = new StringBuffer();
            int num = 0;
            for (byte b : result)
            {
                // 与运算
                num = b & 0xff;
                if (num < 16)
                {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(num));
            }
            return buffer.toString();
            
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return sPwd;
        
    }
    
    /**
     * Puts the device id under 27, copies keys 48, 7, 8 and 9 from CCAppInfo.getAppInfo(), and
     * sets fixed literals for keys 5, 6, 49 and 52. If an app-info key is missing, getString
     * throws before any further put, so only key 27 is added.
     */
    private static void moreParam(JSONObject obj)
    {
        try
        {
            String deviceId = CCDevice.getDeviceId();
            obj.put("27", deviceId);
            JSONObject appInfo = CCAppInfo.getAppInfo();
            String packageName = appInfo.getString("48");
            String appId = appInfo.getString("7");
            String appVersion = appInfo.getString("8");
            String channel = appInfo.getString("9");
            obj.put("7", appId);
            obj.put("8", appVersion);
            obj.put("9", channel);
            obj.put("5", "");
            obj.put("48", packageName);
            obj.put("6", "1.0.9");
            obj.put("49", "");
            obj.put("52", "");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns false without sending when uploads are disabled or when building or dispatching the
     * request throws. True means only that the request reached CCHttpEngine; the actual outcome
     * arrives later through the handler. content already contains the full URL built by makeUrl.
     */
    private static boolean processUpload(final String content, final ICCHttpResponseHandler handler)
    {
        if (CCAnalyseSetting.isDisableUpload())
        {
            CCLog.d("setting disable uploadit");
            return false;
        }
        
        try
        {
            CCLog.d("upload data " + content);
            CCLog.d("upload URL " + CCAnalyseSetting.getUploadUrl());
            CCHttpGet request = new CCHttpGet(content);
            CCHttpEngine.getEngine().sendNetworkRequest(request, handler);
        }
        catch (Exception e)
        {
            CCLog.d("process upload event failed");
            return false;
        }
        
        return true;
    }
    
    /**
     * Used only for the log line in upload().
     */
    private static boolean checkNet()
    {
        String strNS = CCNetManager.getNetState();
        return strNS != "none";
    }
    
    public static void loadConfig()
    {
    }
    
    /**
     * Returns "" for a null or empty param; otherwise it gives the upload URL, a "?" and the
     * param, for example <uploadUrl>?7=abc&.
     */
    private static String makeUrl(String param)
    {
        if (param == null || param == "")
        {
            return "";
        }
        String url = CCAnalyseSetting.getUploadUrl() + "?" + param;
        return url;
    }
    
    /**
     * needTime is a delay in milliseconds, passed to the CCExecute singleton, which does the
     * scheduling.
     */
    private static void needUpload(long needTime)
    {
        CCExecute.getSingleton().needUpload(needTime);
    }
    
    /**
     * Persistence happens asynchronously: the event travels inside a MessageUploadFailed message
     * run by CCThreadPool.
     */
    public static void storeEvent(CCEvent event)
    {
        CCMessage message = new CCMessage(CCExecuteMessage.MessageUploadFailed, 0, 0, event);
        CCThreadPool.execute(message);
    }
    
}
