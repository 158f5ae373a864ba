/*
 * Holds one app-supplied listener in a lazily created shared instance and forwards heartbeat
 * results to it. Results are dropped while no listener is set.
 */
package com.landerix.realnamesdk;

/**
 * 回调监听。
 *
 */
public class RealNameChannelSDKInterface {
    private static RealNameChannelSDKInterface instance;
    /**
     * Replaced by each setSDKListener call, so only the last one registered is notified.
     */
    private RealNameChannelSDKListener listener;

    public static RealNameChannelSDKInterface getInstance() {
        if (instance == null) {
            instance = new RealNameChannelSDKInterface();
        }
        return instance;
    }


    public void RealNameChannelSDKHeartBeatCallBack(int retcode, String retmsg) {
        if (listener != null) {
            listener.RealNameChannelSDKHeartBeatCallBack(retcode,retmsg);
        }
    }

    public void setSDKListener(RealNameChannelSDKListener listener){
        this.listener = listener;
    }
}
