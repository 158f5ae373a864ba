/*
 * Receives heartbeat results, a code and message, forwarded by RealNameSDKInterface.
 */
package com.landerix.realnamesdk;

public interface RealNameSDKListener {
    void RealNameSDKHeartBeatCallBack(int i,String msg);
}
