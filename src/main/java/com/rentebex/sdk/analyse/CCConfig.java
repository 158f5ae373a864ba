/*
 * Holds compile-time constants for the module: version strings, debug and upload switches, and the
 * directory names that keep high-level and low-level event storage apart.
 */
package com.rentebex.sdk.analyse;

/**
 * 统计配置类
 * <p>
 * 该类配置了一些运行时参数, 用于测试
 */

public class CCConfig {
    // SDK版本
    public static final String CocoSDKVersion = "1.3.7";
    // 统计版本
    public static final String CocoAnalyseVersion = "0.2.1";
    // 调试模式
    public static final boolean DebugMode = false;
    // WiFi下直接上传
    public static final boolean DirectUploadOnWifi = true;
    // 忽略参数限制, 用于测试
    public static final boolean IgnoreParamLimit = false;

    public static final String HighLevelDir = "h";
    public static final String LowLevelDir = "l";
}
