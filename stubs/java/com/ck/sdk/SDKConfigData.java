/* Stand-in for the union SDK host's plug-in configuration: string values by key, built by the host. */
package com.ck.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKConfigData {
    private final Map<String, String> values;

    public SDKConfigData(Map<String, String> values) {
        this.values = values == null ? new HashMap<String, String>() : values;
    }

    /** the value of key, null when absent */
    public String getString(String key) {
        return values.get(key);
    }
}
