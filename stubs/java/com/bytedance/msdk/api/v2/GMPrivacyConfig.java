// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): what the app lets the ad networks read.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public abstract String getMacAddress();

    public abstract boolean isCanUsePhoneState();

    public abstract GMAdConstant.ADULT_STATE getAgeGroup();
}
