/*
 * Keeps remote configuration as string values grouped by section, in one process-wide instance
 * created by createSetting and reached through getInstance. Construction loads a compressed JSON
 * cache file from the writable directory. loadSetting then requests fresh values over HTTP, and an
 * "ok" reply's data object is merged into the same map and the cache is rewritten. Typed getters
 * read a section and key and fall back to the caller's default when the value is missing or fails
 * to parse.
 */
package com.rentebex.sdk.analyse;

import com.rentebex.android.http.CCHttpEngine;
import com.rentebex.android.http.CCHttpGet;
import com.rentebex.android.http.CCHttpResponse;
import com.rentebex.android.http.ICCHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>配置管理系统</p>
 * <p>用于管理和控制各项系统配置</p>
 *
 */
public class CCSetting implements CCSettingInterface {
    private static String SettingURL = "https://settings.example/as/s";

    private static CCSetting GSetting = null;
    /**
     * 创建系统配置
     * @param appid 传入的appid标示
     */
    public static void createSetting(String appid){
        // Only the first call creates the instance; later calls with another appid are ignored,
        // and getInstance returns null before any call.
        if(null == GSetting){
            GSetting = new CCSetting(appid);
        }
    }
    /**
     * 配置列表
     * 以键值对的形式存储不同的配置标签数据
     * 每个配置数据也使用键值对形式存储
     */
    private Map<String, Map<String, Object>> mSettings = new HashMap<String, Map<String, Object>>();
    /**
     * 不同应用标识，为你的App的唯一标识
     */
    private String mAppId = "Default";
    /**
     * 系统配置管理构造函数
     */
    CCSetting(String appid){
        // The app id is set before the cache is loaded because the cache file path contains it.
        this.mAppId = appid;
        this.loadSettingFromCache();
    }
    /**
     * 加载参数配置
     */
    synchronized public void loadSetting(){
        // The values are merged and cached in the request's success handler, not by this method
        // itself.
        this.loadSettingFromServer();
    }
    /**
     * 获得指定section下的指定key的数据
     * @param section 标签
     * @param key 配置的参数名称
     * @return 返回对应的数据
     */
    synchronized public Object getAsObject(String section, String key){
        // Without force, a missing section is not created and null is returned, so lookups never
        // add empty sections.
        Map<String, Object> database = this.getDatabase(section, false);
        if(null != database){
            return database.get(key);
        }
        return null;
    }

    @Override
    synchronized public String getAsString(String section, String key, String dValue) {
        Object object = this.getAsObject(section, key);
        if(null != object){
            // loadSetting stores only strings, so String.valueOf normally hands back the stored
            // text unchanged.
            return String.valueOf(object);
        }
        return dValue;
    }

    @Override
    synchronized public int getAsInteger(String section, String key, int dValue) {
        Object object = this.getAsObject(section, key);
        if(null != object){
            try{
                // Example: "42" gives 42, while "4.2" or "abc" throws; the exception is logged and
                // the default is returned.
                return Integer.parseInt(String.valueOf(object));
            }catch (Exception ex){
                CCLog.e("setting parse int exception " + ex.getMessage());
            }
        }
        return dValue;
    }

    @Override
    synchronized public boolean getAsBoolean(String section, String key, boolean dValue) {
        Object object = this.getAsObject(section, key);
        if(null != object){
            try{
                // Boolean.valueOf does not throw: "true" in any letter case gives true, and any
                // other text, such as "yes", gives false rather than the default.
                return Boolean.valueOf(String.valueOf(object));
            }catch (Exception ex){
                CCLog.e("setting parse boolean exception " + ex.getMessage());
            }
        }
        return dValue;
    }

    @Override
    synchronized public double getAsDouble(String section, String key, double dValue) {
        Object object = this.getAsObject(section, key);
        if(null != object){
            try{
                // Example: "1e3" gives 1000.0; text that cannot be parsed is logged and yields the
                // default.
                return Double.valueOf(String.valueOf(object));
            }catch (Exception ex){
                CCLog.e("setting parse double exception " + ex.getMessage());
            }
        }
        return dValue;
    }
    /**
     * 设置指定标签下的指定Key的输入数据
     * @param section 标签
     * @param key 键值
     * @param value 数据
     */
    private void setSetting(String section, String key, Object value){
        Map<String, Object> database = this.getDatabase(section, true);
        if(null != database){
            database.put(key, value);
        }
    }
    /**
     * 获得指定标签下的数据存储
     * @param section 标签
     * @param force 是否强制
     * @return 返回标签对应的存储
     */
    private Map<String, Object> getDatabase(String section, boolean force){
        Map<String, Object> database = this.mSettings.get(section);
        // With force, an empty section map is created and registered so that setSetting always has
        // a map to write into.
        if(force && null == database){
            database = new HashMap<String, Object>();
            this.mSettings.put(section, database);
        }
        return database;
    }
    /**
     * 从缓存文件加载配置
     */
    private void loadSettingFromCache()
    {
        CCLog.d("load setting from cache");
        this.loadSetting(this.getCacheFromFile());
    }
    /**
     * 从服务器获取系统配置
     */
    private void loadSettingFromServer(){
        // If makeParams fails, it returns "", and the request goes to the bare base URL.
        String url = CCSetting.SettingURL + this.makeParams();
        CCLog.d("get setting from " + url);
        CCHttpEngine.getEngine().sendNetworkRequest(new CCHttpGet(url), new ICCHttpResponseHandler(){
            @Override
            public void onRequestSuccess(CCHttpResponse response, String data) {
                CCLog.d("load setting from server " + data);
                try{
                    JSONObject json = new JSONObject(data);
                    String state = json.getString("status");
                    // A missing "status" makes getString throw, and a missing or non-object "data"
                    // makes getJSONObject throw; both end in the catch below, leaving the settings
                    // unchanged.
                    if(state.equals("ok")){
                        JSONObject jdata = json.getJSONObject("data");
                        if(null != jdata){
                            // Server values overwrite matching keys, but sections and keys absent
                            // from the reply stay; the cache is then rewritten from the merged
                            // map.
                            CCSetting.this.loadSetting(jdata.toString());
                            CCSetting.this.saveCache();
                        }
                    }
                }catch (JSONException ex){
                    CCLog.d("loadSettingFromServer exception, " + ex.getMessage());
                }
            }
            @Override
            public void onRequestFail(CCHttpResponse response) {
                CCLog.d("load setting from server failed");
            }
        });
    }
    /**
     * 构造设置请求的参数内容
     * @return 返回请求的参数内容
     */
    private String makeParams(){
        // Six values go under numeric string keys. An MD5 of the same six values, each followed by
        // "&", is then added under "99"; for values a…f the hashed text is "a&b&c&d&e&f&".
        JSONObject json = new JSONObject();
        try{
            json.put("4", CCDevice.getCKId());
            json.put("5", CCConfig.CocoAnalyseVersion);
            json.put("7", CCAppInfo.getAppId());
            json.put("8", CCAppInfo.getAppVersion());
            json.put("9", CCAppInfo.getChannel());
            json.put("47", CCDevice.getDeviceId());
            CCLog.d("make params " + json.toString());
            List<String> slist = new ArrayList<String>();
            slist.add(CCDevice.getCKId());
            slist.add(CCConfig.CocoAnalyseVersion);
            slist.add(CCAppInfo.getAppId());
            slist.add(CCAppInfo.getAppVersion());
            slist.add(CCAppInfo.getChannel());
            slist.add(CCDevice.getDeviceId());
            String codestr = "";
            for(int i=0; i < slist.size(); i++){
                codestr += slist.get(i) + "&";
            }
            String md5 = CCUtil.getMD5(codestr);
            json.put("99", md5);
            CCLog.d("make params md5 " + md5);
            // The query string follows JSONObject's key iteration order, and every pair is
            // followed by "&", so it starts with "?" and ends with "&".
            String paramStr = "?";
            Iterator<String> keyIt = json.keys();
            while(keyIt.hasNext()){
                String key = keyIt.next().toString();
                paramStr += key + "=" + json.getString(key) + "&";
            }
            return paramStr;
        }catch (Exception ex){
            CCLog.d("makeParams execption, " + ex.getMessage());
        }
        return "";
    }
    /**
     * 加载系统配置
     * @param data 配置数据
     */
    private void loadSetting(String data){
        // Null data, as when no cache exists, does nothing. Only top-level object values become
        // sections, and only string entries inside them are kept; {"a":{"x":"1","y":2}} stores
        // only a.x = "1".
        if(null != data){
            CCLog.d("read setting cache: " + data);
            try {
                JSONObject json = new JSONObject(data);
                Iterator<String> firstIt = json.keys();
                while(firstIt.hasNext()){
                    String section = firstIt.next();
                    Object firstObj = json.get(section);
                    if(firstObj instanceof JSONObject){
                        Iterator<String> secondIt = ((JSONObject) firstObj).keys();
                        while(secondIt.hasNext()){
                            String key = secondIt.next();
                            Object secondObj = ((JSONObject) firstObj).get(key);
                            if(secondObj instanceof String){
                                this.setSetting(section, key, secondObj);
                            }
                        }
                    }
                }
            }catch (JSONException ex){
                // On malformed JSON, entries stored before the error stay in the map.
                CCLog.d("load setting exception " + ex.getMessage());
            }
        }
    }
    /**
     * 获得系统配置文件信息
     * @return 返回系统配置文件信息
     */
    private String getCacheFile(){
        String rootPath = CCFileUtil.getWriteableDir();
        // A separate sandbox path is used when CCSystem.getUrlModel returns "true", so each app id
        // and mode keeps its own cache.
        if("true".equals(CCSystem.getUrlModel()))
        {
            return rootPath + "joyCache/setting/Sandbox/" + this.mAppId + "/cache";
        }
        return rootPath + "joyCache/setting/" + this.mAppId + "/cache";
    }
    /**
     * 保存缓存数据
     */
    private void saveCache(){
        JSONObject json = new JSONObject();
        // Each section map becomes a JSON object, and the whole text is compressed with
        // CCCompress, matching the decompress in getCacheFromFile.
        for(Map.Entry<String, Map<String, Object>> entry : this.mSettings.entrySet()){
            String section = entry.getKey();
            Map<String, Object> sectionValue = entry.getValue();
            try {
                json.put(section, new JSONObject(sectionValue));
            } catch (JSONException ex) {
               CCLog.d("save cache exception " + ex.getMessage());
            }
        }
        String fileName = this.getCacheFile();
        byte[] csc = null;
        try {
            csc = CCCompress.compress(json.toString());
            // CCFileSaver.writeFile creates the file and its parent directories when missing, then
            // overwrites the whole file.
            CCFileSaver.writeFile(fileName, csc);
        } catch (IOException ex) {
            CCLog.d("write file exception " + ex.getMessage());
        }
    }
    /**
     * 获得文件缓存数据内容
     * @return 返回缓存信息
     */
    private String getCacheFromFile(){
        String file = this.getCacheFile();
        byte[] cdata = null;
        try {
            // A missing file makes FileInputStream throw, which is logged and treated as no cache,
            // so null is returned.
            cdata = CCFileLoader.readFile(file);
        } catch (IOException e) {
            CCLog.d("read setting cache failed");
        }

        if(cdata != null){
            try {
                String jstr = CCCompress.decompress(cdata);
                return jstr;
            } catch (UnsupportedEncodingException e) {
                CCLog.d("get cache UnsupportedEncodingException " + e.getMessage());
            } catch (DataFormatException e) {
                CCLog.d("get cache DataFormatException " + e.getMessage());
            }
        }
        return null;
    }
    /**
     * 获得系统参数配置实例
     * @return 返回系统参数配置实例
     */
    public static CCSettingInterface getInstance(){
        // Exposes only the interface and returns null until createSetting has run.
        return GSetting;
    }
}
