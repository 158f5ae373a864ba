/*
 * Exercises the activity callbacks the host hands to the SDK. Resume and pause store an
 * active-time event in the analytics store's file, and a truncated or non-zlib file must be
 * replaced by a fresh one-event list. Stop and restart add breakpoints and make the real-name SDK
 * send a heartbeat and set CurrentTime, which start then clears. Both helpers reach the store
 * through the private mHighLevel field.
 */
package com.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.Interface.CKUnionSDK;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.AnalyticsApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.landerix.realnamesdk.RealNameSDK;
import com.landerix.realnamesdk.utils.TimeSherUtils;
import com.rentebex.sdk.analyse.CCCompress;
import com.rentebex.sdk.analyse.CCExecute;
import com.rentebex.sdk.analyse.CCFileLoader;
import com.rentebex.sdk.analyse.CCStorage;
import com.rentebex.sdk.ui.widget.CCDialogUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class LifecycleTest {

    /** how often the active time was kept: in the analytics store's current file, or uploaded from an earlier one */
    private static int activeTimes() {
        // Uploaded events are counted at the collector and waiting ones in the store's current
        // file. Adding both keeps the count right whichever side an event is on when polled.
        int n = Collections.frequency(AnalyticsApi.events, "cc_active");
        CCStorage store = ReflectionHelpers.getField(CCExecute.getSingleton(), "mHighLevel");
        try {
            String events = CCCompress.decompress(CCFileLoader.readFile(store.getFilePath()));
            // Splitting on the event's JSON key with limit -1 keeps trailing empty parts, so
            // pieces minus one equals the matches. For example, a file with two cc_active events
            // gives three pieces, hence 2.
            return n + events.split("\"e\":\"cc_active\"", -1).length - 1;
        } catch (Exception e) {
            // A missing or undecodable file counts as no stored events.
            return n;
        }
    }

    /** the events in the analytics store's current file, or null while it does not inflate to a JSON array */
    private static JSONArray storedEvents() {
        CCStorage store = ReflectionHelpers.getField(CCExecute.getSingleton(), "mHighLevel");
        // Inflates the file with the JDK's zlib stream and parses it directly, so the check sees
        // the bytes as they lie on disk.
        try (InputStream in = new InflaterInputStream(new FileInputStream(store.getFilePath()))) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void aTruncatedOrBrokenStoreFileStartsAgainWithTheNextActiveTime() throws Exception {
        Host.init();
        ActivityCallbackAdapter adapter = CKUnionSDK.getInstance().getActivityCallback();
        adapter.onResume();
        adapter.onPause();
        // The first pause must leave a file that inflates to a JSON array; its bytes are the base
        // for the damaged variants.
        Wait.until("the stored active time", () -> storedEvents() != null);
        CCStorage store = ReflectionHelpers.getField(CCExecute.getSingleton(), "mHighLevel");
        Path file = Paths.get(store.getFilePath());
        byte[] stored = Files.readAllBytes(file);
        // Two damaged forms are tried: the first half of a valid file, which cuts the zlib stream
        // short, and bytes that are not zlib at all.
        for (byte[] broken : new byte[][] {Arrays.copyOf(stored, stored.length / 2), "not zlib".getBytes()}) {
            Files.write(file, broken);
            adapter.onResume();
            adapter.onPause();
            Wait.until("the active time in a new list", () -> storedEvents() != null);
            // Exactly one event shows the damaged content was dropped, not merged with the new
            // active time.
            assertEquals(1, storedEvents().length());
            assertEquals("cc_active", storedEvents().getJSONObject(0).getString("e"));
        }
    }

    private static List<String> lastBreakpoints(int n) {
        List<String> all = CKUnionSDK.getInstance().breakpoints();
        // Returns the last n breakpoints; subList throws if fewer than n were recorded.
        return all.subList(all.size() - n, all.size());
    }

    @Test
    public void theStoredAdapterReachesCCSdkTheRealNameSdkAndTheBreakpoints() {
        Users.User u = Host.loginCertified("13800000007");
        ActivityCallbackAdapter adapter = CKUnionSDK.getInstance().getActivityCallback();

        // CCSdk.onResume hides the welcome overlay a login puts up (it closes itself after 5 s, so show it
        // here); CCSdk.onPause stores the active time
        CCDialogUtil.success("138****0007");
        adapter.onResume();
        assertNull(CCDialogUtil.suspensionDialog);
        int kept = activeTimes();
        adapter.onPause();
        // Compares with the count taken before pause, so earlier active times, whether uploaded or
        // stored, do not matter.
        Wait.until("the stored active time", () -> activeTimes() == kept + 1);

        // to the background: the real-name SDK reports it and keeps the time; back: it takes the time
        adapter.onStop();
        assertEquals(Arrays.asList("SDK_GAME_ONSTUP"), lastBreakpoints(1));
        Wait.until("/add_heartbeat", () -> StandInServer.start().requestsTo("/api/auth/add_heartbeat").stream()
                .anyMatch(r -> r.text().contains(u.uid)));
        assertTrue(!TextUtils.isEmpty(TimeSherUtils.getString(Host.game, "CurrentTime")));
        adapter.onRestart();
        assertEquals(Arrays.asList("SDK_GAME_ONRESTART"), lastBreakpoints(1));
        adapter.onStart();
        assertTrue(TextUtils.isEmpty(TimeSherUtils.getString(Host.game, "CurrentTime")));

        // the heartbeat runs again: end it
        RealNameSDK.RealNameSDKReportLogout(Host.game, u.uid, false, "");
        // Waits for exactly two auth-log requests carrying this uid, this logout's report among
        // them, and for logouthttptimer to read 0.
        Wait.until("the logout report", () -> RealNameSDK.logouthttptimer == 0 && StandInServer.start()
                .requestsTo("/api/auth/log").stream().filter(r -> r.text().contains(u.uid)).count() == 2);
    }
}
