package com.dalvomex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The share SDK's config: the key/value pairs of its properties asset. Built from null when no
 * config asset exists, and then holds nothing.
 */
public class DalvoMexSDKConfigData {
    private final Map<String, String> values;

    public DalvoMexSDKConfigData(Map<String, String> values) {
        this.values = values == null ? new HashMap<String, String>() : values;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** the value of key, null when absent */
    public String getString(String key) {
        return values.get(key);
    }
}
