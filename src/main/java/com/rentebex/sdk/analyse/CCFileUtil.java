/*
 * Helpers for the SDK's file system work: testing whether a path is a file or a directory,
 * collecting files recursively, creating files and directory chains, deleting, and choosing a
 * writable root. makeFile relies on makeDir, which recurses on the parent path until it reaches an
 * existing directory, so missing levels are created from the top down. getWriteableDir picks the
 * external storage root, the app's private files directory, or the app-specific external files
 * directory, depending on API level and permission.
 */
package com.rentebex.sdk.analyse;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * <p>文件系统管理类</p>
 * <p>用于管理系统工作路径</p>
 *
 */
public class CCFileUtil {
    private final static String PathSeparator = "/";
    /**
     * 判断文件是否存在
     * @param fp 路径
     * @param isDirectory 是否为目录
     * @return 存在返回true,否则返回false
     */
    public static boolean isFileExist(String fp, boolean isDirectory) {
        File f = new File(fp);
        if (!f.exists()) {
            return false;
        }

        if (isDirectory) {
            return f.isDirectory();
        } else {
            // A path that exists but is not a directory counts as a file here.
            return !f.isDirectory();
        }
    }

    /**
     * 获得指定目录下面所有文件
     * @param f 目录
     * @param flist 文件列表
     */
    public static void getFileList(File f, List<String> flist) {
        // Recurses depth first and adds only non-directory entries, as absolute paths, to the
        // caller's list without clearing it; a null listFiles result ends that branch quietly.
        if (f.isDirectory()) {
            File[] sublist = f.listFiles();
            if (null == sublist) {
                return;
            }

            for (int i=0; i<sublist.length; ++i) {
                getFileList(sublist[i], flist);
            }
        } else {
            flist.add(f.getAbsolutePath());
        }
    }

    /**
     * 创建新的文件，会判断文件父目录是否存在，如果不存在，则会尝试创建
     * @param fp 路径
     * @return 成功返回true,失败返回,false
     * @throws IOException IO异常
     */
    public static boolean makeFile(String fp) throws IOException {
        if (isFileExist(fp, false)) {
            return true;
        }

        // The parent is everything before the last "/", so a bare name such as "cache" has no
        // separator and is rejected rather than created.
        int lastFlag = fp.lastIndexOf(PathSeparator);
        if (-1 == lastFlag) {
            CCLog.d("faild make file 1");
            return false;
        }

        String parentPath = fp.substring(0, lastFlag);
        if (!makeDir(parentPath)) {
            CCLog.d("faild make file 2 " + parentPath);
            return false;
        }

        File f = new File(fp);
        // Checked again after makeDir; if the path exists but is a directory, createNewFile
        // returns false.
        if (f.exists() && f.isFile()) {
            return true;
        }
        CCLog.d("make new file " + fp);
        return f.createNewFile();
    }

    /**
     * 删除文件或者目录
     * @param fp 路径
     * @return 成功返回true,失败返回false
     */
    public static boolean remove(String fp) {
        File f = new File(fp);
        // Only empty directories are removed; a directory with entries is left alone and false is
        // returned, while an ordinary file goes straight to delete.
        if (f.isDirectory() && f.list().length > 0) {
            return false;
        }

        return f.delete();
    }

    /**
     * 创建目录
     * @param path 目录路径
     * @return 成功返回true,失败返回false
     */
    public static boolean makeDir(String path) {
        // Trailing separators are stripped so "a/b/" and "a/b" behave alike; the length check
        // keeps a lone "/" intact.
        while (path.endsWith(PathSeparator) &&
                path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }

        if (isFileExist(path, true)) {
            return true;
        }

        // Example: for "/sdcard/x/y" the call checks "/sdcard/x", which checks "/sdcard", stopping
        // at the first existing directory; mkdir then runs on each missing level as the recursion
        // unwinds.
        int lastFlag = path.lastIndexOf(PathSeparator);
        if (-1 == lastFlag) {
            CCLog.d("failed to make dir 1 " + path);
            return false;
        }

        String parentPath = path.substring(0, lastFlag);
        if (!makeDir(parentPath)) {
            CCLog.d("failed to make dir 2 " + parentPath);
            return false;
        }

        File f = new File(path);
        boolean ret = f.mkdir();
        if (!ret) {
            CCLog.d("failed to make dir 3 " + path);
        }
        return ret;
    }

    /**
     * 判断sd卡是否存在
     * @return 存在返回true,否则返回false
     */
    public static boolean hasSDCard(){
        // When CCAppInfo.checkPermission reports the write permission missing, the card is treated
        // as absent whatever its mount state.
        if (CCAppInfo.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            String status = Environment.getExternalStorageState();
            return status.equals(Environment.MEDIA_MOUNTED);
        }

        return false;
    }
    /**
     * 获得sd卡根路径
     * @return 存在返回路径,不存在返回空字符串
     */
    public static String getSDRoot(){
        if(hasSDCard()){
            return Environment.getExternalStorageDirectory().getAbsolutePath() + PathSeparator;
        }else{
            return "";
        }
    }

    /**
     * 获得设备SD卡剩余空间
     * @return 返回SD卡剩余空间，单位byte
     */
    public static long getSDFreeSpace(){
        //取得sdcard文件路径
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(path);
        //获取block的SIZE
        long blockSize = statFs.getBlockSize();
        //空闲的Block的数量
        long availableBlocks = statFs.getAvailableBlocks() - 4;
        //返回SD卡大小(字节为单位)
        return blockSize * availableBlocks;
    }

    /**
     * 获得文件根路径
     * @return 文件根路径
     */
    public static String getFileRoot(){
        String path = CCAppInfo.getContext().getFilesDir().getAbsolutePath() + PathSeparator;
        return path;
    }

    /**
     * 获得设备可写磁盘路径
     * @return 设备可写磁盘路径
     */
    public static String getWriteableDir(){
        // Up to API level R, the external root is used only when both checkPermission and
        // hasSDCard pass; otherwise the private files directory is used. Above R, the app-specific
        // external files directory is always used. Every branch ends in "/", so callers append
        // relative names directly.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
        {
            Context context = CCAppInfo.getContext();
            boolean permissionEnable = checkPermission(context);
            if(permissionEnable && hasSDCard())
            {
                return getSDRoot();
            }
            return getFileRoot();
        }
        else
        {
            return CCAppInfo.getContext().getExternalFilesDir(null).getAbsolutePath() + PathSeparator;
        }
    }

    /**
     * 检测是否获得了写SD卡权限
     * 6.0以上需要动态获取读写权限
     */
    public static boolean checkPermission(Context context)
    {
        // checkSelfPermission exists only from API level M; below it, true is returned. On R and
        // above, the fetched result is not used and false is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int result = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                return false;
            }
            switch (result)
            {
                case PackageManager.PERMISSION_GRANTED:
                    CCLog.i("已授权");
                    return true;
                default:
                    CCLog.i("没有授权");
                    return false;
            }
        }
        else
        {
            return true;
        }
    }
}
