/*
 * Tests RealNameSDK end to end against StandInServer, whose clock is fixed at noon in China and
 * whose heartbeats come every second. Helpers make unique users, wait for callbacks, count a
 * user's requests, tap the 208 dialog and run init, login and logout. login must come before
 * logout, since the waits count one and then two log requests. Tests cover init codes, heartbeats,
 * retries, the local curfew check, the cache, the device id, background time and pay. Tests that
 * swap a server handler or a config value restore it in finally.
 */
package com.landerix.realnamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Environment;

import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.RealNameApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.landerix.realnamesdk.utils.RealNameCKid;
import com.landerix.realnamesdk.utils.RealNameCacheManager;
import com.landerix.realnamesdk.utils.RealNameTimerTask;
import com.landerix.realnamesdk.utils.TimeSherUtils;
import com.landerix.realnamesdk.view.RealNameView208;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(AppRunner.class)
public class RealNameSDKTest {
    /**
     * Package-private so RealNameCertIdTest and RealNameChannelSDKTest reuse the same numbers.
     */
    static final String ADULT = "110101199003071233", MINOR = "110101201201150020";
    /**
     * Static and package-private: one server for the class, also used by RealNameChannelSDKTest.
     */
    static StandInServer server;
    Activity activity;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // noon in China, so no run falls in the minors' curfew; one-second heartbeats
        RealNameApi.clock = Clock.fixed(Instant.parse("2024-06-01T04:00:00Z"), ZoneId.of("Asia/Shanghai"));
        // One-second heartbeats keep tests that wait for a beat short.
        RealNameApi.heartbeatSeconds = 1;
    }

    @AfterClass
    public static void restoreServer() {
        // Puts back the system clock and 60-second heartbeats for classes that run later.
        RealNameApi.clock = Clock.system(ZoneId.of("Asia/Shanghai"));
        RealNameApi.heartbeatSeconds = 60;
    }

    @Before
    public void setUp() {
        // the device is in China too: the local check reads the server time in its zone (each
        // test's application start sets the zone back)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // A fresh Activity per test, built after the zone is set.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** a new uid, certified with idNumber unless it is null */
    static String user(String idNumber) {
        // nanoTime keeps each uid apart from every other user on the shared server.
        String uid = "rn" + System.nanoTime();
        // Without a number nothing is stored for the user, so a null gives an uncertified one.
        if (idNumber != null) {
            Users.get(uid).realName = "张三";
            Users.get(uid).idNumber = idNumber;
        }
        return uid;
    }

    static String first(List<String> got) {
        // Waits up to ten seconds, then returns the earliest callback.
        Wait.until("a callback", () -> !got.isEmpty());
        return got.get(0);
    }

    static int requests(String path, String uid) {
        // Counts only request bodies containing uid, since other tests' users share the server's
        // log.
        return (int) server.requestsTo(path).stream().filter(r -> r.text().contains(uid)).count();
    }

    static void tap(int buttonId) {
        // The 208 dialog appears only after an HTTP reply, so the test waits until the latest
        // dialog is a showing RealNameView208.
        Wait.until("a 208 dialog", () -> ShadowDialog.getLatestDialog() instanceof RealNameView208
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(buttonId).performClick());
    }

    void init(String uid) {
        List<String> got = new CopyOnWriteArrayList<>();
        RealNameSDK.RealNameSDKInit(activity, "app1", "ch1", uid, false, true, (c, m) -> got.add(c + " " + m));
        // A successful init reports code 0 with an empty message.
        assertEquals("0 ", first(got));
    }

    void login(String uid) {
        init(uid);
        RealNameSDK.RealNameSDKReportLogin(activity, uid, false, "");
        // Waits for the login request to end with loginhttptimer back at 0 and exactly one log
        // request for this uid.
        Wait.until("the login report", () -> RealNameSDK.loginhttptimer == 0 && requests("/api/auth/log", uid) == 1);
    }

    void logout(String uid) {
        RealNameSDK.RealNameSDKReportLogout(activity, uid, false, "");
        // Two log requests, login plus logout, so this assumes exactly one login came before.
        Wait.until("the logout report", () -> RealNameSDK.logouthttptimer == 0 && requests("/api/auth/log", uid) == 2);
    }

    /** after logout, let what is under way finish and check that no heartbeat follows */
    static void assertHeartbeatStopped(String path, String uid) {
        // 500 ms lets requests already under way land. Then 1500 ms, more than one one-second
        // heartbeat, must add no request.
        Wait.idle(500);
        int beats = requests(path, uid);
        Wait.idle(1500);
        assertEquals(beats, requests(path, uid));
    }

    @Test
    public void initAsksTheUncertifiedToCertifyAndLetsACertifiedAdultIn() {
        String uid = user(null);
        List<String> got = new CopyOnWriteArrayList<>();
        RealNameSDK.RealNameSDKInit(activity, "app1", "ch1", uid, false, true, (c, m) -> got.add(c + " " + m));
        // An uncertified user gets the 208 dialog, and tapping OK reports code 208.
        tap(R.id.realname_ok);
        assertEquals("208 ", first(got));

        // Once the server holds an adult number, init succeeds and status becomes 1.
        Users.get(uid).idNumber = ADULT;
        init(uid);
        assertEquals(1, RealNameSDK.status);
    }

    @Test
    public void initPassesTheOtherServerCodesOnAsTheTableSays() {
        AtomicInteger code = new AtomicInteger();
        // The handler reads code on each request, so one handler serves every row of the table.
        server.on("/api/auth/init", r -> "{\"code\":" + code.get() + ",\"message\":\"m\",\"content\":\"\"}");
        // Each row maps a server code to the callback init must give. For example, 302 gives "399
        // m", code 399 with the server's message, and 999 gives "0 ".
        String[][] table = {{"302", "399 m"}, {"305", "399 m"}, {"301", "401 m"}, {"303", "401 m"}, {"210", "401 m"},
            {"304", "401 m"}, {"999", "0 "}, {"201", "-1 数据错误"}, {"203", "-1 数据错误"}, {"1", "-1 数据错误"},
            {"500", "-1 数据错误"}};
        try {
            for (String[] row : table) {
                code.set(Integer.parseInt(row[0]));
                List<String> got = new CopyOnWriteArrayList<>();
                RealNameSDK.RealNameSDKInit(activity, "app1", "ch1", user(ADULT), false, false, (c, m) -> got.add(c + " " + m));
                assertEquals("server code " + row[0], row[1], first(got));
            }
            // the ID encoding step answering a code of its own
            server.on("/api/auth/id_num_encode", r -> "{\"code\":500,\"message\":\"m\",\"content\":\"\"}");
            List<String> got = new CopyOnWriteArrayList<>();
            RealNameSDK.RealNameSDKInit(activity, "app1", "ch1", user(ADULT), false, false, (c, m) -> got.add(c + " " + m));
            assertEquals("-1 数据错误", first(got));
        } finally {
            // A static field, put back here with the usual handlers so later tests start from 0.
            RealNameSDK.channeltag = 0;
            RealNameApi.register(server);
        }
    }

    @Test
    public void heartbeatStopsAMinorPastTheLimitAndLogoutStopsTheHeartbeat() {
        String uid = user(MINOR);
        // One second short: the next beat at the server goes past the daily limit.
        RealNameApi.play(uid).seconds = RealNameApi.dailyLimit - 1;
        List<String> beats = new CopyOnWriteArrayList<>();
        RealNameSDK.getInstance().RealNameSDKListener((c, m) -> beats.add(c + " " + m));
        login(uid);
        Wait.until("399", () -> beats.stream().anyMatch(b -> b.startsWith("399 ")));
        logout(uid);
        assertHeartbeatStopped("/api/auth/heartbeat", uid);
        // coming back to the foreground does not start it again
        RealNameSDK.onStartRealName(activity);
        assertHeartbeatStopped("/api/auth/heartbeat", uid);
    }

    @Test
    public void anUnreadableLoginReplyIsRetriedLikeAFailedOne() {
        String uid = user(ADULT);
        init(uid);
        // HTML is not JSON, so the login reply cannot be read.
        server.on("/api/auth/log", r -> "<html>busy</html>");
        try {
            RealNameSDK.RealNameSDKReportLogin(activity, uid, false, "");
            // An unreadable reply is retried up to ten requests in all, after which loginhttptimer
            // is 0.
            Wait.until("ten attempts", () -> RealNameSDK.loginhttptimer == 0 && requests("/api/auth/log", uid) == 10);
        } finally {
            RealNameApi.register(server);
        }
        RealNameSDK.RealNameSDKReportLogout(activity, uid, false, "");
        // Eleven is the ten login attempts plus the logout.
        Wait.until("the logout report", () -> RealNameSDK.logouthttptimer == 0 && requests("/api/auth/log", uid) == 11);
    }

    @Test
    public void theLocalCheckFindsTheCurfewAfterMidnight() {
        // One in the morning today in the default zone, set to Asia/Shanghai in setUp, as epoch
        // seconds.
        long oneAm = LocalDate.now().atTime(1, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // The local check gets that time as an int and must answer 101.
        assertEquals(101, RealNameTimerTask.timertask(activity, (int) oneAm, 5400, 22, 8, 60));
    }

    @Test
    public void theCacheStaysInTheAppsOwnFolderAndACacheFileCutShortReadsAsNone() throws Exception {
        // Mounting external storage means the SDK could write there, so the check that it did not
        // has meaning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        init(user(MINOR));
        RealNameCacheManager cache = RealNameCacheManager.getInstance(activity);
        // Init for a minor leaves a cache entry readable under id_num_encode.
        assertNotNull(cache.readAllCacheUser(RealNameSDK.id_num_encode));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "RealNameSDK").exists());

        // the app ended while writing the cache
        Path file = Paths.get(cache.getAvailableMainPath(), "RealNameSDK/sdk/userCache");
        byte[] whole = Files.readAllBytes(file);
        // The file is cut to half its length, as if writing stopped partway.
        Files.write(file, Arrays.copyOf(whole, whole.length / 2));
        // The read runs on another thread with a five-second limit, so a read that hangs fails the
        // test instead of blocking it; a cut file must read as null.
        assertNull(CompletableFuture.supplyAsync(() -> cache.readAllCacheUser(RealNameSDK.id_num_encode)).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void aDeviceWithNoAndroidIdOrImeiGetsAnIdOfItsOwn() {
        // Granting Wi-Fi state lets getCkID read what that permission allows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        String id = RealNameCKid.getCkID(activity);
        // The id must not be either of these fixed values.
        assertNotEquals("020000000000", id);
        assertNotEquals(Build.UNKNOWN, id);
        // A second call gives the same id, so the device keeps one id.
        assertEquals(id, RealNameCKid.getCkID(activity));
    }

    @Test
    public void withTheServerUnreachableTheLocalCheckStopsAMinorAtTheLimit() throws Exception {
        String uid = user(MINOR);
        RealNameApi.play(uid).seconds = RealNameApi.dailyLimit - 1;
        List<String> beats = new CopyOnWriteArrayList<>();
        RealNameSDK.getInstance().RealNameSDKListener((c, m) -> beats.add(c + " " + m));
        String heartbeat = RealNameConfig.realnameheartbeat;
        int closedPort;
        // Port 0 picks a free port; closing the socket right away leaves it with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the first ":digits/" is replaced, so ":1234/" becomes ":" plus closedPort plus "/".
        RealNameConfig.realnameheartbeat = heartbeat.replaceFirst(":\\d+/", ":" + closedPort + "/");
        try {
            login(uid);
            // With the server unreachable, the first beat comes from the local check and stops the
            // minor with 399.
            assertEquals("399 今日已达到游戏时长", first(beats));
        } finally {
            // The URL is restored before logout so the logout report reaches the server.
            RealNameConfig.realnameheartbeat = heartbeat;
            logout(uid);
        }
    }

    @Test
    public void backgroundPostsAddHeartbeatAndForegroundCountsTheTimeAway() {
        String uid = user(MINOR);
        login(uid);
        RealNameSDK.onStopRealName(activity);
        // Going to the background posts one add_heartbeat, whose body carries RealNameSDK.si.
        Wait.until("/add_heartbeat", () -> requests("/api/auth/add_heartbeat", uid) == 1);
        assertTrue(server.requestsTo("/api/auth/add_heartbeat").get(0).text().contains(RealNameSDK.si));

        // ten minutes away
        String away = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000));
        // CurrentTime is stored ten minutes back, 600000 ms, in the same date format.
        TimeSherUtils.putString(activity, "CurrentTime", away);
        int before = RealNameSDK.timetype;
        RealNameSDK.onStartRealName(activity);
        // 600 is those ten minutes in seconds, added to timetype on return to the foreground.
        assertTrue(RealNameSDK.timetype >= before + 600);
        logout(uid);
    }

    @Test
    public void payIsAllowedForAdultsLimitedForMinorsAndRefusedToTheUncertified() {
        String adult = user(ADULT);
        init(adult);
        List<String> got = new CopyOnWriteArrayList<>();
        // An adult paying 30 is told "0 可充值".
        RealNameSDKPay.realnamepay(activity, adult, "30", (c, m) -> got.add(c + " " + m));
        assertEquals("0 可充值", first(got));

        got.clear();
        // A minor paying 60 gets the 208 dialog, and tapping it reports 101.
        RealNameSDKPay.realnamepay(activity, user(MINOR), "60", (c, m) -> got.add(c + " " + m));
        tap(R.id.realname_ok);
        assertTrue(first(got).startsWith("101 "));

        got.clear();
        // An uncertified user gets the dialog, and tapping it reports "208 未实名认证".
        RealNameSDKPay.realnamepay(activity, user(null), "6", (c, m) -> got.add(c + " " + m));
        tap(R.id.realname_ok);
        assertEquals("208 未实名认证", first(got));

        RealNameSDKPay.realnamereport_pay(activity, adult, "30");
        // The pay report sends one request carrying the adult's uid.
        Wait.until("/pay_report", () -> requests("/api/auth/pay_report", adult) == 1);
    }
}
