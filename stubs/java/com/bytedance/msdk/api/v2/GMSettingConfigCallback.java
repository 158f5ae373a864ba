// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): told when the SDK's config has loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
