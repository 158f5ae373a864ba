package com.platform.sdk.event;

import android.os.Bundle;

import com.rentebex.sdk.api.CCAnalyse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routes the events the union SDK host passes on (CKUnionEventListener) to the SDK's analytics:
 * each event is recorded under its EventType with the bundle's values and the host's ckid; pay
 * events are recorded at high level.
 */
public class CKSDKEventUtils {

    public static void CKSDKEventPay(JSONObject ckid, Bundle params) {
        report(ckid, params, true);
    }

    public static void CKSDKEventLogin(JSONObject ckid, Bundle params) {
        report(ckid, params, false);
    }

    public static void CKSDKEventInit(JSONObject ckid, Bundle params) {
        report(ckid, params, false);
    }

    private static void report(JSONObject ckid, Bundle params, boolean highLevel) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            map.put(key, String.valueOf(params.get(key)));
        }
        if (ckid != null) {
            map.put("ckid", ckid.toString());
        }
        CCAnalyse.onEvent(params.getString("EventType"), map, highLevel);
    }
}
