/*
 * Stores real-name user records as files under one base directory, preferring app-specific
 * external storage and falling back to internal files. A process-wide singleton keeps the first
 * Context it is given, and most methods resolve the base path through getAvailableMainPath, which
 * also creates the subdirectories in strPaths. There are three kinds of file. A list file holds an
 * object with a "list" array: newest user first, at most three entries, earlier entries for the
 * same encoded ID number removed. Single-record files hold the latest user and pay data. A further
 * file holds a raw JSON array of users. RealNameFileUtil does the reading and writing, and
 * parseUserJson turns stored objects back into RealNameModel.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.landerix.realnamesdk.model.RealNameModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameCacheManager {
    /**
     * These subdirectories are created under the base path. The PATH_COCOSDK directory also acts
     * as the marker that setup has already been done.
     */
    private final static String[] strPaths = {RealNameConstant.PATH_MAIN, RealNameConstant.PATH_COCOSDK, RealNameConstant.PATH_TEMP,
            RealNameConstant.PATH_HEADICON_CACHE};
    private static RealNameCacheManager mInstance;
    /**
     * Holds whichever Context the first getInstance call passed; Contexts passed in later calls
     * are ignored.
     */
    private Context context;

    private RealNameCacheManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RealNameCacheManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new RealNameCacheManager(context);
        return mInstance;
    }

    /**
     * Returns false unless external storage is mounted and every directory exists or could be
     * created. If the PATH_COCOSDK directory already exists, the others are not checked. A null
     * from getExternalFilesDir throws at toString, and the catch turns that into false.
     */
    private boolean checkSDCardDir() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED))
            return false;
        try {
            String mainPath = context.getExternalFilesDir(null).toString();
            File file = new File(mainPath + RealNameConstant.PATH_COCOSDK);
            if (file.exists())
                return true;
            for (int i = 0; i < strPaths.length; i++) {
                File tempFile = new File(mainPath + strPaths[i]);
                if (!tempFile.exists())
                    if (!tempFile.mkdirs()) {
                        return false;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs the same steps as checkSDCardDir on internal app storage, without a mount check, since
     * internal storage needs none.
     */
    private boolean checkAppDataDir() {
        try {
            String mainPath = context.getFilesDir().getAbsolutePath();
            File file = new File(mainPath + RealNameConstant.PATH_COCOSDK);
            if (file.exists())
                return true;
            for (int i = 0; i < strPaths.length; i++) {
                File tempFile = new File(mainPath + strPaths[i]);
                if (!tempFile.exists())
                    if (!tempFile.mkdirs()) {
                        return false;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * External storage is checked first, so when both locations are usable the external path wins.
     * The directory check is repeated on every call, and the result is null only when neither
     * location can be prepared.
     */
    public String getAvailableMainPath() {
        if (checkSDCardDir())
            return context.getExternalFilesDir(null).toString();

        if (checkAppDataDir())
            return context.getFilesDir().getAbsolutePath();

        return null;
    }

    /**
     * Counts entries in the list file; a missing base path, empty content, no "list" key or
     * invalid JSON all give 0.
     */
    public int getCacheUserCount() {
        String mainPath = getAvailableMainPath();
        if (TextUtils.isEmpty(mainPath))
            return 0;
        try {
            String filePath = mainPath + RealNameConstant.FILE_USERCACHE;
            String jsonString = RealNameFileUtil.readFile(filePath);
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray != null)
                    return jsonArray.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns the latest-user record only when its id_num_encode equals the argument. A missing
     * file, a missing key (getString throws) or a mismatch gives null.
     */
    public RealNameModel readLatestCacheUser(String id_num_encode) {
        RealNameModel user =null;
        String mainPath = getAvailableMainPath();
        try {
            String filePath = mainPath + RealNameConstant.FILE_USERCACHEONE;
            File file = new File(filePath);
            if (file.exists()){
                String jsonString = RealNameFileUtil.readFile(filePath);
                RealNameLog.i("jsonObject:"+jsonString.toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                String id_num = jsonObject.getString("id_num_encode");
                if (id_num.equals(id_num_encode)) {
                    user = parseUserJson(new JSONObject(jsonString));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  user;
    }

    /**
     * Returns null when the base path, the file content or the list is empty. Otherwise it returns
     * the cached users whose encoded ID number equals the argument, in file order; the list may be
     * empty. If a parse error occurs partway through the list, the entries matched so far are
     * returned.
     */
    public ArrayList<RealNameModel> readAllCacheUser(String id_num_encode) {
        String mainPath = getAvailableMainPath();
        if (TextUtils.isEmpty(mainPath))
            return null;
        ArrayList<RealNameModel> listUser = null;
        try {
            String filePath = mainPath + RealNameConstant.FILE_USERCACHE;
            String jsonString = RealNameFileUtil.readFile(filePath);
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonString);

                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            listUser = new ArrayList<RealNameModel>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonUserObject = jsonArray.getJSONObject(i);
                                if (jsonUserObject == null)
                                    continue;
                                RealNameModel user = parseUserJson(jsonUserObject);
                                // Entries without id_num_encode parse to null and are skipped.
                                if (user != null && id_num_encode.equals(user.getId_num_encode())) {
                                    RealNameLog.d("取出数据："+user.toString());
                                    listUser.add(user);
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listUser;
    }

    /**
     * Rewrites the list without any entry whose id_num_encode matches the user's. It returns the
     * write result if something was removed, true if nothing matched or the content is empty, and
     * false on invalid JSON or IOException.
     */
    public boolean delOneCacheUser(RealNameModel user) {
        if (user == null)
            return false;
        try {
            String mainPath = getAvailableMainPath();
            if (TextUtils.isEmpty(mainPath))
                return false;
            String filePath = mainPath + RealNameConstant.FILE_USERCACHE;
            String jsonString = RealNameFileUtil.readFile(filePath);
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    boolean found = false;
                    JSONArray myJsonArray = new JSONArray();
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonUserObject = jsonArray.getJSONObject(i);
                                if (user.getId_num_encode().equals(jsonUserObject.optString("id_num_encode"))) {
                                     found = true;
                                } else {
                                    myJsonArray.put(jsonUserObject);
                                }

                            }
                            if (found) {
                                jsonObject.remove("list");
                                jsonObject.put("list", myJsonArray);
                                return RealNameFileUtil.writeData(context, jsonObject.toString(), filePath);//写入文件
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
            // 缓存为空或没有该用户时也视为成功
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Puts the new user first, then appends at most two older entries whose id_num_encode differs
     * from it. For example, old list [A,B,C] with new B gives [B,A,C]. Old list [A,C,D] with new B
     * also gives [B,A,C], and D is dropped.
     */
    public boolean saveCacheUser(JSONObject user) {
        if (user == null)
            return false;

        try {
            String mainPath = getAvailableMainPath();
            if (TextUtils.isEmpty(mainPath))
                return false;

            String filePath = mainPath + RealNameConstant.FILE_USERCACHE;
            String jsonString = RealNameFileUtil.readFile(filePath);

            JSONArray saveJsonArray = null;
            JSONObject jsonObject = null;

            // 增加最近一次数据
            saveJsonArray = new JSONArray();
            saveJsonArray.put(user);

            // 获取已缓存的数据
            JSONArray listArray = new JSONArray();
            if (TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject();
            } else {
                // Invalid JSON in the existing file throws here, so nothing is written and the
                // method returns false.
                jsonObject = new JSONObject(jsonString);
            }

            // Any other top-level keys of the existing object are kept; only "list" is replaced.
            if (jsonString != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        // 去除所有重复用户
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonUserObject = jsonArray.getJSONObject(i);
                            if (user.optString("id_num_encode").equals(jsonUserObject.optString("id_num_encode")))
                                continue;
                            listArray.put(jsonArray.getJSONObject(i));
                        }
                    }
                }
            }
            if (listArray.length() > 2) { // 最多保留两组旧数据
                for (int i = 0; i < 2; i++) {
                    saveJsonArray.put(listArray.getJSONObject(i));
                }
            } else {
                for (int i = 0; i < listArray.length(); i++) {
                    saveJsonArray.put(listArray.getJSONObject(i));
                }
            }
            jsonObject.remove("list");
            jsonObject.put("list", saveJsonArray);
            return RealNameFileUtil.writeData(context, jsonObject.toString(), filePath);//写入文件
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Overwrites the single latest-user file with the given object. readLatestCacheUser and
     * readAllCacheUserOne read this file.
     */
    public boolean saveCacheUserOne(JSONObject user) {
        if (user == null)
            return false;
        try {
            String mainPath = getAvailableMainPath();
            String filePath = mainPath + RealNameConstant.FILE_USERCACHEONE;
            return RealNameFileUtil.writeData(context, user.toString(), filePath);//写入文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the latest-user record without checking which ID number it holds. It returns null
     * when the content is empty or invalid, or when the record lacks id_num_encode.
     */
    public RealNameModel readAllCacheUserOne() {
        RealNameModel user = null;
        String mainPath = getAvailableMainPath();
        if (TextUtils.isEmpty(mainPath))
            return null;

        try {
            String filePath = mainPath + RealNameConstant.FILE_USERCACHEONE;
            String jsonString = RealNameFileUtil.readFile(filePath);
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonString);
                    user = parseUserJson(jsonObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Deletes only the latest-user file and leaves the list file alone. It returns true when no
     * base path exists, since nothing could have been stored.
     */
    public boolean deleteCacheUser() {
        boolean flag = true;
        try {
            String mainPath = getAvailableMainPath();
            if (TextUtils.isEmpty(mainPath))
                return true;
            String filePath = mainPath + RealNameConstant.FILE_USERCACHEONE;
            flag = RealNameFileUtil.deleteData(context, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * A record needs id_num_encode; without it the result is null. Each other key falls back to an
     * empty string when absent, and optString turns non-string values into their text.
     */
    private RealNameModel parseUserJson(JSONObject jsonObject) throws JSONException {
        RealNameModel user = null;
        if (jsonObject.has("id_num_encode")) {
            user = new RealNameModel();
            user.setUid(jsonObject.has("uid") ? jsonObject.optString("uid") : "");
            user.setClient_game_duration(jsonObject.has("client_game_duration") ? jsonObject.optString("client_game_duration") : "");
            user.setId_num_encode(jsonObject.has("id_num_encode") ? jsonObject.optString("id_num_encode") : "");
            user.setSi(jsonObject.has("si") ? jsonObject.optString("si") : "");
            user.setId_encode_duration(jsonObject.has("id_encode_duration") ? jsonObject.optString("id_encode_duration") : "");
        }
        return user;
    }

    /**
     * Writes pay data only to the FILE_USERPAYCACHEONE_NEW file; readPayCache is what also looks
     * at the older FILE_USERPAYCACHEONE file.
     */
    public boolean saveCacheUserPayOne(JSONObject user) {
        if (user == null)
            return false;
        try {
            String mainPath = getAvailableMainPath();
            String filePath = mainPath + RealNameConstant.FILE_USERPAYCACHEONE_NEW;
            return RealNameFileUtil.writeData(context, user.toString(), filePath);//写入文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the new pay file first and tries the older file only when the new file's content is
     * empty. Invalid JSON in the new file gives null, and the old file is not tried.
     */
    public JSONObject readPayCache() {
        String mainPath = getAvailableMainPath();
        if (TextUtils.isEmpty(mainPath))
            return null;
        JSONObject jsonObject=null;
        try {
            String filePath = mainPath + RealNameConstant.FILE_USERPAYCACHEONE_NEW;
            String jsonString = RealNameFileUtil.readFile(filePath);
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }else {
                String jsonStringOld = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_USERPAYCACHEONE);
                if (!TextUtils.isEmpty(jsonStringOld)) {
                    try {
                        jsonObject = new JSONObject(jsonStringOld);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 保存用户数据列表，同时写入一份不压缩的副本
    public boolean saveUserText(JSONArray user) {
        // Returns false for an empty array without writing anything. Otherwise it returns true
        // only if both the FILE_NEWUSERTEXT write and the writeDataNoCompress copy succeed.
        boolean flag = false;
        if (user.length()<=0)
            return flag;
        try {
            String mainPath = getAvailableMainPath();
            String filePath = mainPath + RealNameConstant.FILE_NEWUSERTEXT;
            flag = RealNameFileUtil.writeData(context, user.toString(), filePath);//写入文件
            // Putting the call before && flag makes the second write happen even when the first
            // one failed.
            flag = RealNameFileUtil.writeDataNoCompress(context, user.toString(), mainPath + "/RealNameSDK/sdk/newUserNoCompress") && flag;//不压缩
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Parses the FILE_NEWUSERTEXT content as an array. It gives null for a missing base path,
     * empty content or invalid JSON.
     */
    public JSONArray readCacheUsertext() {
        JSONArray jsonArray = null;
        String mainPath = getAvailableMainPath();
        if (TextUtils.isEmpty(mainPath))
            return null;
        try {
            String filePath = mainPath + RealNameConstant.FILE_NEWUSERTEXT;
            String jsonString = RealNameFileUtil.readFile(filePath);
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    jsonArray = new JSONArray(jsonString);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  jsonArray;
    }
    /**
     * 保存用户数据
     * @param context
     * @param user
     */
    public static void saveCacheUser(Context context, JSONObject user) {
        // Static shortcut that does nothing for null and discards the boolean result of the
        // instance method.
        if (user!=null){
            getInstance(context).saveCacheUser(user);
        }
    }

}
