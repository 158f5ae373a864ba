/*
 * Supplies the analytics settings through static getters. Every getter returns a fixed value
 * except the upload URL, which is built once at class load from the sdk.server system property, or
 * a built-in default, followed by the path "/c/e".
 */
package com.rentebex.sdk.analyse;

/**
 * 统计模块配置类
 */
public class CCAnalyseSetting {

    // 本地分析库的路径
    private static final String AnalyseDataBase = "analyse";
    // 统计设置接口
    private static CCSettingInterface GSetting = null;
    // 统计上传接口
    private static String UploadURL = System.getProperty("sdk.server", "http://analytics.example") + "/c/e";

    // 分析日志文件最长保留时间, 单位秒
    public static int getDiscardFileTime() {
        // 7 × 24 × 3600 = 604800 seconds, which is seven days. CCExecute compares a stored file's
        // age in seconds against this value.
        return 7 * 24 * 3600;
    }

    // 分析日志文件大小阈值, 单位字节
    public static int getFileUploadSize() {
        // 10240 bytes. A storage file that reaches this size is rotated and uploaded.
        return 10240;
    }

    // 分析日志上传间隔, 单位秒
    public static int getUploadInterval() {
        return 300;
    }

    // 上传失败重试时间
    public static int getUploadRetryTime() {
        return 300;
    }

    // 是否禁用上传
    public static boolean isDisableUpload() {
        return false;
    }

    // 是否仅使用Wifi上传
    public static boolean isUploadOnWifiOnly() {
        return false;
    }

    // 是否禁用统计
    public static boolean isDisableAppInfo() {
        return false;
    }

    // 上传URL
    public static String getUploadUrl() {
        return UploadURL;
    }
}
