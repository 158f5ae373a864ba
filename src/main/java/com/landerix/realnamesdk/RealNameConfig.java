package com.landerix.realnamesdk;

/**
 * 地址配置。
 *
 */

public class RealNameConfig {
    /**
     * The URLs below are built from url once, at class initialisation. Changing url later does not
     * update them.
     */
    public static String url = "auth.example";//接口地址
    // The system property sdk.server (e.g. http://127.0.0.1:8080), when set, replaces https:// + url.
    static String base = System.getProperty("sdk.server", "https://" + url);

    /**
     * 初始化关联API接口
     */
    public static String realnameinit  = base+"/api/auth/init";  //游戏实名认证初始化上报游戏in

    /**
     * 每次支付前调用此接口，用以判断是否超过充值值
     */
    public static String realnamecan_pay  = base+"/api/auth/can_pay";   //游戏充值接口cp调用方

    /**
     * 实名认证心跳接口上报游戏时长接口-heartbeat
     */
    public static String realnameheartbeat  = base+"/api/auth/heartbeat";  //游戏心跳检查

    /**
     * 记录用户玩游戏信息接口
     */
    public static String realnamelog = base+"/api/auth/log";        //提交用户信息

    /**
     * 获取用户是那种类型的接口    验证身份证号和姓名接口获取身份证号信息
     */
    public static String realnamecardid = base+"/api/auth/cardid";  //身份校验验证

    /**
     * 通过id_num_encode判断UID是否已经实名认证且今日玩游戏的时长，
     * 如果已经实名认证则返回实名认证信息以及今日已累计的玩游戏时长
     * 如果没有实名认证则返回失败信息
     */
    public static String realnameencodeid = base+"/api/auth/id_num_encode"; //cp调用方

    /**
     * 添加补偿心跳时长接口 add_heartbeat
     */
    public static String realnameadd_heartbeat = base+"/api/auth/add_heartbeat"; //给符合实名认证心跳时长补充

    /**
     * 上报用户充值信息接口 pay_report
     */
    public static String realnamereport_pay = base+"/api/auth/pay_report"; //cp调用方

    /**
     * These three endpoints are the ones RealNameChannelSDK calls: init, heartbeat and play-time
     * update.
     */
    public static String realnamechannel_int = base+"/api/sdk_huawei/init"; //初始化上报游戏

    public static String realnamechannel_heartbeat = base+"/api/sdk_huawei/heartbeat"; //游戏心跳检查

    public static String realnamechannel_update_game_time = base+"/api/sdk_huawei/update_game_time"; //更新游戏时长

    public static String SDKVersion ="1.0.2";
}
