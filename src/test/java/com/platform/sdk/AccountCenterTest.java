/*
 * Drives the account center twice. With no one logged in, it must report logout code 9 to the host
 * and start no activity. After a code login, it must open the personal-center page showing the
 * account. That page's switch button finishes it, reports logout again and drops the cached login.
 */
package com.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ck.sdk.Interface.CKUnionSDK;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.rentebex.sdk.ui.CCPersonalCenter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class AccountCenterTest {

    @Test
    public void switchingAccountLogsOutAndWithoutALoginTheCenterAnswersLogoutAtOnce() {
        CKUnionSDK host = CKUnionSDK.getInstance();
        Host.init();
        PlatformSDK.getInstance().accountcenter(Host.game);
        assertEquals(Collections.singletonList(9), host.codes("logout"));
        assertNull(shadowOf(Host.game).getNextStartedActivity());

        Host.loginByCode("13800000005");
        // Empties the host's recorded calls, so the later singleton check counts only the logout
        // from the switch and not the one from the first call.
        host.clear();
        PlatformSDK.getInstance().accountcenter(Host.game);
        Activity center = Host.next();
        assertTrue(center instanceof CCPersonalCenter);
        assertEquals("13800000005", Host.text(center, "cc_personal_center_account"));
        Host.click(center, "cc_personal_center_switch");
        assertTrue(center.isFinishing());
        assertEquals(Collections.singletonList(9), host.codes("logout"));
        // logged out: the next login asks again instead of taking the cache
        assertEquals("cc_page_regist_captcha", Host.login().getIntent().getStringExtra("name"));
    }
}
