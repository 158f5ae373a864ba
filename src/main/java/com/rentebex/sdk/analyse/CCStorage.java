/*
 * Appends analytics events to compressed JSON-array cache files under a per-app root, in a level
 * subdirectory given at construction. Each instance holds a current file named by the millisecond
 * time of makeNew. storageEvent reads that file, decompresses it, appends the event and rewrites
 * the whole file compressed; getSize, isNeedNewFile and makeNew let callers roll over to a new
 * file. The static storageEventToFile does the same append for any path, and getDirFileList
 * gathers every file under the level directory.
 */
package com.rentebex.sdk.analyse;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>事件本地缓存管理类</p>
 * <p>用于事件存储在文件系统之中</p>
 *
 */
public class CCStorage {
    /**
     * 缓存文件等级目录
     * h代表高级别的事件缓存文件夹
     * l代表低级别的事件缓存文件夹
     */
    private String mLevelDir;
    /**
     * 缓存文件名称
     */
    private String mFileName;

    /**
     * 事件本地缓存管理构造函数
     * @param dir 缓存文件夹
     */
    CCStorage(String dir) {
        this.mLevelDir = dir;
        // makeNew only chooses the name; the file itself is created on the first getFile call.
        this.makeNew();
    }
    /**
     * 获得事件缓存根路径
     * @return 返回事件缓存根路径
     */
    public static String getFileRootDir() {
        String rootPath = CCFileUtil.getWriteableDir();
        return rootPath + "joyCache/cocosdk/analyse/" + CCAppInfo.getAppId();
    }
    /**
     * 获得当前等级缓存目录下的所有缓存文件列表
     * @param flist 文件列表
     */
    public void getDirFileList(List<String> flist) {
        // When the level directory does not exist yet, the list is left unchanged.
        if (!CCFileUtil.isFileExist(CCStorage.getFileRootDir() + "/" + this.mLevelDir, true)) {
            return;
        }

        CCFileUtil.getFileList(new File(CCStorage.getFileRootDir() + "/" + this.mLevelDir) , flist);
    }
    /**
     * 存储事件到本地
     * @param event 存储事件
     */
    public void storageEvent(CCEvent event) {
        try {
            File storeFP = this.getFile();
            JSONArray jLast = null;
            // A zero-length file, such as one just created, starts a fresh array without reading.
            if (storeFP.length() > 0) {
                byte[] cdataLast = CCFileLoader.readFile(storeFP);
                if (cdataLast == null) {
                    CCLog.e("failed to storage event for load cache failed");
                    CCFileUtil.remove(storeFP.getAbsolutePath());

                    this.makeNew();
                    storeFP = this.getFile();
                    jLast = new JSONArray();
                } else {
                    try {
                        // The whole array is stored compressed, so every append rewrites
                        // everything; a file holding 3 events is decompressed into 3 elements,
                        // gains a fourth and is written back compressed.
                        String jDataLast = CCCompress.decompress(cdataLast);
                        jLast = new JSONArray(jDataLast);
                    } catch (Exception e) {
                        // A corrupt file is started again with this event.
                        CCLog.e("failed to storage event for bad cache file");
                        jLast = new JSONArray();
                    }
                }
            } else {
                jLast = new JSONArray();
            }
            try {
                // A failure in toJsonObj or compression is caught here, and the file keeps its
                // previous content.
                JSONObject jdata = event.toJsonObj();
                jLast.put(jdata);
                CCLog.d("store event " + jdata.toString());
                byte[] cdata = CCCompress.compress(jLast.toString());
                // writeFile overwrites, without appending, and only when the file exists as a
                // regular file; otherwise it returns false.
                CCFileSaver.writeFile(storeFP, cdata);
            } catch (Exception e) {
                e.printStackTrace();
                CCLog.e("storage json failed for get event json failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CCLog.e("failed to storage event");
        }
    }
    /**
     * 将事件存储到指定文件中
     * @param fileName 文件路径
     * @param eventjson 事件数据json
     */
    public static void storageEventToFile(String fileName, JSONObject eventjson){
        try {
            File storeFP = getFileWithFileName(fileName);
            JSONArray jLast = null;
            if (storeFP.length() > 0) {
                byte[] cdataLast = CCFileLoader.readFile(storeFP);
                if (cdataLast == null) {
                    CCLog.e("failed to storage event for load cache failed");
                    CCFileUtil.remove(storeFP.getAbsolutePath());

                    // The replacement file always goes into the "h" directory under the current
                    // time, wherever the original file was.
                    long tm = System.currentTimeMillis();
                    String newfn = getFileRootDir() + "/h/" + tm;
                    storeFP = getFileWithFileName(newfn);
                    jLast = new JSONArray();
                } else {
                    try {
                        jLast = new JSONArray(CCCompress.decompress(cdataLast));
                    } catch (Exception e) {
                        // A corrupt file is started again with this event.
                        CCLog.e("failed to storage event for bad cache file");
                        jLast = new JSONArray();
                    }
                }
            } else {
                jLast = new JSONArray();
            }
            try {
                jLast.put(eventjson);
                CCLog.d("store event " + eventjson.toString());
                byte[] cdata = CCCompress.compress(jLast.toString());
                CCFileSaver.writeFile(storeFP, cdata);
            } catch (Exception e) {
                e.printStackTrace();
                CCLog.e("storage json failed for get event json failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CCLog.e("failed to storage event");
        }
    }
    /**
     * 获得当前缓存文件大小
     * @return 缓存文件大小
     */
    public long getSize() {
        // getFile creates an empty file for a new name as a side effect, so a fresh name reports
        // 0; -1 means the file could not be created.
        File f = this.getFile();
        if (null == f) {
            return -1;
        }

        long fsize = f.length();
        CCLog.d("store file size is " + fsize);
        return fsize;
    }
    /**
     * 创建新的缓存文件名称
     */
    public void makeNew() {
        long tm = System.currentTimeMillis();
        // Names are millisecond timestamps, so two makeNew calls on the same level within one
        // millisecond give the same name and share a file.
        this.mFileName = CCStorage.getFileRootDir() + "/" + this.mLevelDir + "/" + tm;
    }
    /**
     * 获得缓存文件,如果文件不存在则会创建其文件
     * @return 返回缓存文件
     */
    public File getFile() {
        try {
            // Creates missing parent directories and an empty file; returns null when creation
            // fails or throws.
            if (!CCFileUtil.isFileExist(this.mFileName, false)) {
                if (!CCFileUtil.makeFile(this.mFileName)) {
                    CCLog.d("get file failed " + this.mFileName);
                    return null;
                }
            }
        } catch (IOException e) {
            CCLog.e("make cache file failed, file name : " + this.mFileName);
            return null;
        }

        return new File(this.mFileName);
    }
    /**
     * 通过文件路径获得文件
     * @param fileName 文件路径
     * @return 返回对应文件
     */
    public static File getFileWithFileName(String fileName) {
        try {
            if (!CCFileUtil.isFileExist(fileName, false)) {
                if (!CCFileUtil.makeFile(fileName)) {
                    CCLog.d("get file failed " + fileName);
                    return null;
                }
            }
        } catch (IOException e) {
            CCLog.e("make cache file failed, file name : " + fileName);
            return null;
        }

        return new File(fileName);
    }
    /**
     * 获得当前缓存文件名称
     * @return 缓存文件名称
     */
    public String getFilePath() {
        return this.mFileName;
    }
    /**
     * 是否需要创建新的缓存文件
     * @return 如果需要新的缓存文件则返回true
     */
    public boolean isNeedNewFile() {
        // Returns true once the current file no longer exists as a regular file, such as after
        // remove; unlike getFile, it never creates the file.
        return !CCFileUtil.isFileExist(this.mFileName, false);
    }
}
