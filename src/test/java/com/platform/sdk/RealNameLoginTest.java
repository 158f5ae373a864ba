/*
 * Logs in with the real-name switch on and follows the certification page through to a reported
 * login. It then brings the certified user to the daily play limit and checks that the limit
 * dialog shows, that the logout is logged and that heartbeats stop. The class fixtures change
 * RealNameApi's static clock and heartbeat period for this class only and put the defaults back
 * afterwards.
 */
package com.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ck.sdk.Interface.CKUnionSDK;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.AccountApi;
import com.dorsatra.zkdrdxy.zy.server.RealNameApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.landerix.realnamesdk.R;
import com.landerix.realnamesdk.RealNameSDK;
import com.landerix.realnamesdk.view.RealNameView208;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Real-name certification at login (COCOAuthSDK "1"), and a minor's play limit afterwards. */
@RunWith(AppRunner.class)
public class RealNameLoginTest {

    @BeforeClass
    public static void fixServer() {
        // noon in China, out of the minors' curfew; one-second heartbeats
        RealNameApi.clock = Clock.fixed(Instant.parse("2024-06-01T04:00:00Z"), ZoneId.of("Asia/Shanghai"));
        RealNameApi.heartbeatSeconds = 1;
    }

    @AfterClass
    public static void restoreServer() {
        // Restores the system clock and 60 s heartbeats so that later classes do not inherit the
        // fixed time.
        RealNameApi.clock = Clock.system(ZoneId.of("Asia/Shanghai"));
        RealNameApi.heartbeatSeconds = 60;
    }

    private static Dialog shown208() {
        // Waits until the latest dialog is a RealNameView208 that is showing; the same check
        // serves both the login prompt and the limit notice.
        Wait.until("a 208 dialog", () -> ShadowDialog.getLatestDialog() instanceof RealNameView208
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginAsksForCertificationAndAMinorIsStoppedAtTheDailyLimit() {
        Map<String, String> config = Host.config();
        config.put("COCOAuthSDK", "1");
        Host.init(config);
        // Eight zero-padded digits from nanoTime give a fresh 11-digit number on each run; a
        // remainder of 42, for example, gives 13600000042, so the login meets a new user.
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
        Activity verify = Host.askCode(Host.login(), phone);
        Host.type(verify, "et_yanzhengma", AccountApi.codes.get(phone));
        assertTrue(shown208().findViewById(R.id.realname_ok).performClick());

        Activity cert = Host.next();
        assertEquals("cc_page_cert", cert.getIntent().getStringExtra("name"));
        Host.type(cert, "et_name", "李小明");
        Host.type(cert, "et_idcard", "110101201201150020");
        Host.click(cert, "bt_cert");
        Wait.until("login", () -> !CKUnionSDK.getInstance().codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), CKUnionSDK.getInstance().codes("login"));
        Users.User u = null;
        // Keeps the last user whose phone matches; if none matches, u stays null and the next
        // assertion fails.
        for (Users.User x : Users.all()) {
            u = x.phone.equals(phone) ? x : u;
        }
        assertEquals("李小明", u.realName);

        // the day's play time runs out: the heartbeat stops the minor and the plug-in reports the logout
        String uid = u.uid;
        // Filling the user's play record up to dailyLimit makes the server stop the minor on a
        // following heartbeat.
        RealNameApi.play(uid).seconds = RealNameApi.dailyLimit;
        assertEquals("今日游戏时长已用完", ((TextView) shown208().findViewById(R.id.messageTv)).getText().toString());
        // Waits for at least two auth log requests carrying this uid and for logouthttptimer to be
        // back at 0.
        Wait.until("the logout report", () -> requests("/api/auth/log", uid) >= 2 && RealNameSDK.logouthttptimer == 0);
        // and no heartbeat follows
        Wait.idle(500);
        // After 500 ms for any beat already in flight, the count must not grow over 1.5 s, which
        // is longer than the one-second heartbeat period.
        long beats = requests("/api/auth/heartbeat", uid);
        Wait.idle(1500);
        assertEquals(beats, requests("/api/auth/heartbeat", uid));
    }

    private static long requests(String path, String uid) {
        // Counts requests to the path whose body text contains the uid anywhere.
        return StandInServer.start().requestsTo(path).stream().filter(r -> r.text().contains(uid)).count();
    }
}
