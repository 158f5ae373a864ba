/*
 * Checks that analytics events reach the collector, each looked up by its type name. Some are
 * recorded by the login pages during a code login; the others are pushed by the host through the
 * SDK's event listener. setUp clears the collector's list after init, so events left from earlier
 * tests cannot satisfy containsAll.
 */
package com.platform.sdk;

import android.os.Bundle;

import com.ck.sdk.Interface.CKUnionSDK;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.AnalyticsApi;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() {
        Host.init();
        AnalyticsApi.events.clear();
    }

    @Test
    public void theEventsTheLoginPagesRecordReachTheCollector() {
        Host.loginByCode("13800000009");
        List<String> recorded = Arrays.asList("PRDIS", "PRVPDIS", "PROFBAR", "CMDRA_S");
        // Polls instead of asserting at once, because the events arrive asynchronously; only
        // presence is checked, not order or count.
        Wait.until("the events " + recorded, () -> AnalyticsApi.events.containsAll(recorded));
    }

    @Test
    public void theHostsEventsAreRecordedUnderTheirType() throws Exception {
        List<String> types = Arrays.asList("SDK_PAY_OK", "SDK_LOGIN_CK_OK", "SDK_GAME_START");
        for (String type : types) {
            Bundle params = new Bundle();
            params.putString("EventType", type);
            params.putString("Extension", "from the host");
            CKUnionSDK.getInstance().getEventListener().CKUnionEventCallBack(new JSONObject().put("ckid", "c1"), params);
        }
        Wait.until("the events " + types, () -> AnalyticsApi.events.containsAll(types));
    }
}
