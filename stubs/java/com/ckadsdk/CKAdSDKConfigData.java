// Stand-in for the ad host's config (com.ckadsdk): the key/value parameters the host hands the plug-in.
package com.ckadsdk;

import java.util.HashMap;
import java.util.Map;

public class CKAdSDKConfigData {
    private final Map<String, String> values;

    public CKAdSDKConfigData(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
