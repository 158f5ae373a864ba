/*
 * Process-wide holder that forwards heartbeat results to one registered RealNameSDKListener;
 * getInstance creates it lazily, and heartbeats arriving before setSDKListener are dropped.
 */
package com.landerix.realnamesdk;

public class RealNameSDKInterface {
    private RealNameSDKListener listener;
    private static RealNameSDKInterface instance;

    public static RealNameSDKInterface getInstance(){
        if (instance == null) {
            instance = new RealNameSDKInterface();
        }
        return instance;
    }

    public void RealNameSDKHeartBeatCallBack(int i,String msg){
        if (listener != null) {
            listener.RealNameSDKHeartBeatCallBack(i,msg);
        }
    }

    public void setSDKListener(RealNameSDKListener listener1){
        listener = listener1;
    }
}
