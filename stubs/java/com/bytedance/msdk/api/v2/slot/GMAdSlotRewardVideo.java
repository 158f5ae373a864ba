// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): what one reward video load asks for.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotRewardVideo {
    private boolean muted, useSurfaceView, bidNotify;
    private float volume;
    private GMAdOptionUtil.GDTOption gdtOption;
    private GMAdOptionUtil.BaiduOption baiduOption;
    private Map<String, String> customData;
    private String rewardName, userID;
    private int rewardAmount, orientation;

    public Map<String, String> getCustomData() { return customData; }

    public static class Builder {
        private final GMAdSlotRewardVideo s = new GMAdSlotRewardVideo();

        public Builder setMuted(boolean v) { s.muted = v; return this; }
        public Builder setVolume(float v) { s.volume = v; return this; }
        public Builder setGMAdSlotGDTOption(GMAdOptionUtil.GDTOption v) { s.gdtOption = v; return this; }
        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.BaiduOption v) { s.baiduOption = v; return this; }
        public Builder setCustomData(Map<String, String> v) { s.customData = v; return this; }
        public Builder setRewardName(String v) { s.rewardName = v; return this; }
        public Builder setRewardAmount(int v) { s.rewardAmount = v; return this; }
        public Builder setUserID(String v) { s.userID = v; return this; }
        public Builder setUseSurfaceView(boolean v) { s.useSurfaceView = v; return this; }
        public Builder setOrientation(int v) { s.orientation = v; return this; }
        public Builder setBidNotify(boolean v) { s.bidNotify = v; return this; }
        public GMAdSlotRewardVideo build() { return s; }
    }
}
