/*
 * Covers leaving the game and logging out. Exit is confirmed through the positive button of the
 * latest alert dialog and must finish the game activity; only with a certified user logged in does
 * it add a real-name logout report. Logout reports code 9 to the host whether or not a config is
 * passed, and starts no page. sendRoleInfo keeps the very objects it is given.
 */
package com.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ck.sdk.CKEntity;
import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.RoleInfo;
import com.ck.sdk.SDKConfigData;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.landerix.realnamesdk.RealNameSDK;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
public class ExitAndLogoutTest {

    /** the real-name logout reports (bt 0) of this uid */
    private static long logoutReports(String uid) {
        // Counts auth-log requests whose body carries this uid and a bt field of 0. Comparing the
        // count before and after an exit isolates the one report that exit sends.
        return StandInServer.start().requestsTo("/api/auth/log").stream()
                .filter(r -> r.text().contains(uid) && r.text().contains("\"bt\":0")).count();
    }

    private static void exitAndConfirm() {
        PlatformSDK.getInstance().exitgame(Host.game);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idle(0);
        assertTrue(Host.game.isFinishing());
    }

    @Test
    public void exitFinishesTheGameAndReportsTheRealNameLogoutOfTheLoggedInUser() {
        long sent = StandInServer.start().requestsTo("/api/auth/log").size();
        Host.init();
        exitAndConfirm();
        // With nobody logged in, exit sends nothing to the auth log, so the count taken before
        // init must be unchanged.
        assertEquals(sent, StandInServer.start().requestsTo("/api/auth/log").size());

        Users.User u = Host.loginCertified("13800000006");
        long before = logoutReports(u.uid);
        exitAndConfirm();
        // Waits for both conditions before the test ends: one more report for this uid, and
        // logouthttptimer back at 0.
        Wait.until("the logout report", () -> logoutReports(u.uid) == before + 1 && RealNameSDK.logouthttptimer == 0);
    }

    @Test
    public void logoutAnswers9WithOrWithoutAConfigAndRoleInfoIsKept() {
        CKUnionSDK host = CKUnionSDK.getInstance();
        Host.init();
        PlatformSDK.getInstance().logout(Host.game);
        assertEquals(Collections.singletonList(9), host.codes("logout"));
        PlatformSDK.getInstance().logout(Host.game, new SDKConfigData(Host.initConfig));
        Wait.idle(0);
        assertNull(shadowOf(Host.game).getNextStartedActivity());
        assertEquals(Arrays.asList(9, 9), host.codes("logout"));

        RoleInfo role = new RoleInfo();
        CKEntity entity = new CKEntity();
        PlatformSDK.getInstance().sendRoleInfo(role, entity);
        assertSame(role, PlatformSDK.getInstance().roleinfo);
        assertSame(entity, PlatformSDK.getInstance().entity);
    }
}
