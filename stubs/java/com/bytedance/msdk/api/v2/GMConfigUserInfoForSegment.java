// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): user facts for audience segments.
package com.bytedance.msdk.api.v2;

import java.util.Map;

public class GMConfigUserInfoForSegment {
    private String userId, gender, channel, subChannel, userValueGroup;
    private int age;
    private Map<String, String> customInfos;

    public void setUserId(String v) { userId = v; }
    public void setGender(String v) { gender = v; }
    public void setChannel(String v) { channel = v; }
    public void setSubChannel(String v) { subChannel = v; }
    public void setAge(int v) { age = v; }
    public void setUserValueGroup(String v) { userValueGroup = v; }
    public void setCustomInfos(Map<String, String> v) { customInfos = v; }

    public String getChannel() { return channel; }
    public String getSubChannel() { return subChannel; }
}
