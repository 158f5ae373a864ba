// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): options for the GDT network.
package com.bytedance.msdk.api.v2;

public class GMGdtOption {
    private boolean wxInstalled, supportH265, supportSplashZoomout;
    private String opensdkVer;

    public static class Builder {
        private final GMGdtOption o = new GMGdtOption();

        public Builder setWxInstalled(boolean v) { o.wxInstalled = v; return this; }
        public Builder setOpensdkVer(String v) { o.opensdkVer = v; return this; }
        public Builder setSupportH265(boolean v) { o.supportH265 = v; return this; }
        public Builder setSupportSplashZoomout(boolean v) { o.supportSplashZoomout = v; return this; }
        public GMGdtOption build() { return o; }
    }
}
