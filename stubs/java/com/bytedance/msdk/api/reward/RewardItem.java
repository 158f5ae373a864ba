// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): the reward of a watched video.
package com.bytedance.msdk.api.reward;

import java.util.HashMap;
import java.util.Map;

public class RewardItem {
    private final boolean verified;
    private final Map<String, Object> customData;

    public RewardItem(boolean verified, Map<String, ?> customData) {
        this.verified = verified;
        this.customData = new HashMap<>(customData);
    }

    public boolean rewardVerify() {
        return verified;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
