package com.landerix.realnamesdk;

/**
 * Implemented by the host. It gets 0 after a successful heartbeat and 399 when play must stop.
 */
public interface RealNameChannelSDKListener {

    /**
     * 心跳返回接口
     * @param retcode
     * @param retmsg
     */
    void RealNameChannelSDKHeartBeatCallBack(int retcode, String retmsg);

}
