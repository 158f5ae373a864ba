// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): the config the SDK is initialised with.
package com.bytedance.msdk.api.v2;

import org.json.JSONObject;

public class GMAdConfig {
    private String appId, appName, publisherDid;
    private boolean debug, openAdnTest;
    private GMConfigUserInfoForSegment userInfoForSegment;
    private GMPangleOption pangleOption;
    private GMGdtOption gdtOption;
    private GMPrivacyConfig privacyConfig;
    private JSONObject customLocalConfig;

    public String getAppId() { return appId; }
    public String getAppName() { return appName; }
    public String getPublisherDid() { return publisherDid; }
    public GMConfigUserInfoForSegment getConfigUserInfoForSegment() { return userInfoForSegment; }

    public static class Builder {
        private final GMAdConfig c = new GMAdConfig();

        public Builder setAppId(String v) { c.appId = v; return this; }
        public Builder setAppName(String v) { c.appName = v; return this; }
        public Builder setDebug(boolean v) { c.debug = v; return this; }
        public Builder setPublisherDid(String v) { c.publisherDid = v; return this; }
        public Builder setOpenAdnTest(boolean v) { c.openAdnTest = v; return this; }
        public Builder setConfigUserInfoForSegment(GMConfigUserInfoForSegment v) { c.userInfoForSegment = v; return this; }
        public Builder setPangleOption(GMPangleOption v) { c.pangleOption = v; return this; }
        public Builder setGdtOption(GMGdtOption v) { c.gdtOption = v; return this; }
        public Builder setPrivacyConfig(GMPrivacyConfig v) { c.privacyConfig = v; return this; }
        public Builder setCustomLocalConfig(JSONObject v) { c.customLocalConfig = v; return this; }
        public GMAdConfig build() { return c; }
    }
}
