/* Stand-in for the QQ sign-in SDK (see Tencent): the session that Tencent.getQQToken hands out. */
package com.tencent.tauth;

public class QQToken {
    final String appId;
    String accessToken;
    String expiresIn;
    String openId;

    QQToken(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public String getOpenId() {
        return openId;
    }
}
