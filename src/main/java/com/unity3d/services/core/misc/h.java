/*
 * Presents a list of storages as one. getData combines each non-null storage's data into a single
 * JSONObject through j.a, in list order. get asks the storages one after another.
 */
package com.unity3d.services.core.misc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class h implements c {

    private final List<c> storages;

    public h(List<c> storages) {
        this.storages = storages;
    }

    @Override
    public JSONObject getData() {
        JSONObject data = new JSONObject();

        for(c storage : this.storages) {
            if (storage != null) {
                try {
                    // If the merge throws, the storage is logged and skipped, and data keeps what
                    // was merged so far.
                    data = j.a(data, storage.getData());
                } catch (JSONException e) {
                    com.unity3d.services.core.log.a.c("Failed to merge storage: " + storage);
                }
            }
        }

        return data;
    }

    // Returns the first non-null value found in the storages, in list order
    @Override
    public Object get(String key) {
        Object value = null;

        for(c storage : this.storages) {
            if (storage != null) {
                value = storage.get(key);
                if (value != null) {
                    break;
                }
            }
        }

        return value;
    }
}
