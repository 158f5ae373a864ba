// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): default options per network.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static class GDTOption {
        public static class Builder {
            public GDTOption build() { return new GDTOption(); }
        }
    }

    public static class BaiduOption {
        public static class Builder {
            public BaiduOption build() { return new BaiduOption(); }
        }
    }

    public static GDTOption.Builder getGMAdSlotGDTOption() {
        return new GDTOption.Builder();
    }

    public static BaiduOption.Builder getGMAdSlotBaiduOption() {
        return new BaiduOption.Builder();
    }
}
