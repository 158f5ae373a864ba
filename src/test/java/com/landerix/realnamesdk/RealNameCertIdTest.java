/*
 * Drives RealNameCertId against StandInServer in one sequence. A 17-digit number typed into the
 * popup is turned down on the device with a toast and sends nothing, and a valid one certifies the
 * user and closes the popup. The no-view variant stores the given number, closing the popup by
 * hand reports 99, and a reply lacking its fields reports -1. Results reach a callback as "code
 * message" strings, which are collected in a thread-safe list and polled with Wait.
 */
package com.landerix.realnamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.RealNameApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.landerix.realnamesdk.view.RealNameCertId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class RealNameCertIdTest {

    @Test
    public void certifyingWithAValidNumberCertifiesTheUserAndAMalformedOneSendsNothing() {
        StandInServer server = StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // nanoTime gives each uid its own records, so the server's checks of Users and its request
        // log see only this run's user.
        String uid = "cert" + System.nanoTime();
        // Callbacks can arrive on HTTP threads while the test thread reads the list, hence a
        // copy-on-write list.
        List<String> got = new CopyOnWriteArrayList<>();
        RealNameCertId.RealNameCertIdViewCenter(activity, uid, (c, m) -> got.add(c + " " + m));
        // The popup is a static field, so the test reaches it without a handle from the call.
        assertTrue(RealNameCertId.popup.isShowing());
        View popup = RealNameCertId.popup.getContentView();
        ((EditText) popup.findViewById(R.id.realname_et_Name)).setText("张三");
        EditText number = popup.findViewById(R.id.realname_et_iCard);

        // Seventeen digits, one short of the eighteen in ADULT and MINOR, so the number fails the
        // local check.
        number.setText("11010119900307123");
        popup.findViewById(R.id.realname_ed_reg).performClick();
        // Idling 100 ms gives any request that was sent time to reach the server before the log is
        // read.
        Wait.idle(100);
        assertEquals("身份证号码验证错误", ShadowToast.getTextOfLatestToast());
        // No request to /api/auth/cardid carries this uid, so the rejection happened before
        // anything went out.
        assertTrue(server.requestsTo("/api/auth/cardid").stream().noneMatch(r -> r.text().contains(uid)));

        number.setText(RealNameSDKTest.ADULT);
        popup.findViewById(R.id.realname_ed_reg).performClick();
        // first waits up to ten seconds for the callback, and a success starts with code 0.
        assertTrue(RealNameSDKTest.first(got).startsWith("0 "));
        assertTrue(Users.find(uid).certified());
        // The popup closes after the reply, not at once, so it is polled.
        Wait.until("the popup to close", () -> !RealNameCertId.popup.isShowing());

        String other = "cert" + System.nanoTime();
        got.clear();
        // The no-view variant takes the name and number directly, with no popup.
        RealNameCertId.RealNameCertIdNoViewCenter(activity, other, "李四", RealNameSDKTest.MINOR, (c, m) -> got.add(c + " " + m));
        assertTrue(RealNameSDKTest.first(got).startsWith("0 "));
        // The stored number is the one passed in.
        assertEquals(RealNameSDKTest.MINOR, Users.find(other).idNumber);

        // the popup shown again after that success and closed by the user
        got.clear();
        RealNameCertId.RealNameCertIdViewCenter(activity, "cert" + System.nanoTime(), (c, m) -> got.add(c + " " + m));
        // Dismissing without certifying reports code 99 with its close message.
        RealNameCertId.popup.dismiss();
        assertEquals("99 关闭实名认证弹窗", RealNameSDKTest.first(got));

        // a reply without its fields
        server.on("/api/auth/cardid", r -> "{}");
        // The "{}" handler stays in place only inside this block; finally registers the usual
        // handlers again, even if an assertion fails, so later tests do not get empty replies.
        try {
            got.clear();
            RealNameCertId.RealNameCertIdNoViewCenter(activity, "cert" + System.nanoTime(), "王五", RealNameSDKTest.ADULT, (c, m) -> got.add(c + " " + m));
            assertEquals("-1 数据返回错误", RealNameSDKTest.first(got));
        } finally {
            RealNameApi.register(server);
        }
    }
}
