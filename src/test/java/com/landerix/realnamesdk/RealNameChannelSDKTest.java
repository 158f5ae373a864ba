/*
 * Tests RealNameChannelSDK against the shared StandInServer that RealNameSDKTest sets up, with its
 * fixed clock and one-second heartbeats. The first test gives a minor two seconds short of the
 * daily limit, inits and expects heartbeat codes 0 then 399, then stops the heartbeat. It then
 * runs the channel timer, whose host listener reports the channel's play time back through
 * RealNameCHSDKHeartBeatHttp. The second test expects an init reply whose content cannot be read
 * to fail with -1. Static settings changed by the tests are put back after the class.
 */
package com.landerix.realnamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.RealNameApi;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(AppRunner.class)
public class RealNameChannelSDKTest {

    @BeforeClass
    public static void startServer() {
        RealNameSDKTest.startServer();
    }

    @AfterClass
    public static void restoreServer() {
        RealNameSDKTest.restoreServer();
        // The static interval stays changed for the rest of the JVM run otherwise, since the first
        // test sets it to 1.
        RealNameChannelSDK.time_intervalch = 660;
    }

    @Test
    public void channelHeartbeatReportsCodesAndStopsWhenAsked() {
        // Mounting external storage means the SDK could write there, so the check that it did not
        // has meaning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String uid = RealNameSDKTest.user(RealNameSDKTest.MINOR);
        // Two seconds short of the limit: at a second per beat the first beat stays within it and
        // the second goes past.
        RealNameApi.play(uid).seconds = RealNameApi.dailyLimit - 2;
        List<String> beats = new CopyOnWriteArrayList<>();
        // Registered before init so the first beats are not missed.
        RealNameChannelSDK.getInstance().RealNameChannelSDKListener((c, m) -> beats.add(c + " " + m));
        List<String> got = new CopyOnWriteArrayList<>();
        RealNameChannelSDK.RealNameChannelSDKInit(activity, "app1", "ch1", uid, 0, true, (c, m) -> got.add(c + " " + m));
        // first waits for the init callback, and success reads "0 success".
        assertEquals("0 success", RealNameSDKTest.first(got));
        // the play time it keeps stays in the app's own folder
        assertFalse(new File(Environment.getExternalStorageDirectory(), "RealNameSDK").exists());

        // the server counts a second a beat: one more beat is within the limit, the next one is past it
        Wait.until("0 then 399", () -> beats.size() >= 2);
        // The first beat is code 0 with an empty message.
        assertEquals("0 ", beats.get(0));
        assertTrue(beats.get(1).startsWith("399 "));
        // Passing 2 stops the heartbeat, as the check after it shows.
        RealNameChannelSDK.RealNameSDKHeartBeat(activity, RealNameChannelSDK.heartbeata, 2);
        RealNameSDKTest.assertHeartbeatStopped("/api/sdk_huawei/heartbeat", uid);

        // the channel timer asks for the channel's play time, which the host then reports
        RealNameChannelSDK.time_intervalch = 1;
        got.clear();
        // The host listener answers the timer's request by reporting 120, which reaches the server
        // as channel_game_duration 7200, sixty times as much.
        RealNameChannelSDK.IRealNameChannelSDKHeartBeatListener host = (c, m) -> {
            got.add(c + " " + m);
            RealNameChannelSDK.RealNameCHSDKHeartBeatHttp(activity, 120, (c2, m2) -> got.add(c2 + " " + m2));
        };
        // 1 starts the channel timer and 2 stops it, as the call further down does.
        RealNameChannelSDK.RealNameCHSDKHeartBeat(activity, 1, host);
        Wait.until("update_game_time", () -> RealNameSDKTest.requests("/api/sdk_huawei/update_game_time", uid) > 0);
        // The timer's own message comes first, before the host's report adds its own reply.
        assertEquals("0 开始获取渠道时长", got.get(0));
        assertTrue(RealNameSDKTest.server.requestsTo("/api/sdk_huawei/update_game_time").get(0).text()
                .contains("\"channel_game_duration\":7200"));
        RealNameChannelSDK.RealNameCHSDKHeartBeat(activity, 2, host);
        RealNameSDKTest.assertHeartbeatStopped("/api/sdk_huawei/update_game_time", uid);
    }

    @Test
    public void initReportsAReplyItCannotReadAsAFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // content is readable JSON but holds none of the fields init needs.
        RealNameSDKTest.server.on("/api/sdk_huawei/init", r -> "{\"code\":0,\"message\":\"success\",\"content\":\"{}\"}");
        try {
            List<String> got = new CopyOnWriteArrayList<>();
            RealNameChannelSDK.RealNameChannelSDKInit(activity, "app1", "ch1", "u1", 0, true, (c, m) -> got.add(c + " " + m));
            // first waits for the callback, and failure starts with -1.
            assertTrue(RealNameSDKTest.first(got).startsWith("-1 "));
        } finally {
            // finally puts the usual handlers back so other tests are not answered with the empty
            // content.
            RealNameApi.register(RealNameSDKTest.server);
        }
    }
}
