/*
 * Covers phone-code, account-and-password, registration and cached-session logins from the host's
 * side. Each test starts from Host.init. Outcomes are judged by the codes the host receives under
 * login, the open_id and account_token of its last call, the next started page and the requests
 * the server recorded. The captcha page is the entry point; the account page is reached through
 * its ll_layout switch.
 */
package com.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.SDKConfigData;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.AccountApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.rentebex.sdk.ui.widget.CCSpinner;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class LoginTest {

    private final CKUnionSDK host = CKUnionSDK.getInstance();

    @Before
    public void setUp() {
        Host.init();
    }

    /**
     * Looks a user up by phone in the server's user list; an unknown phone fails the test with an
     * AssertionError instead of returning null.
     */
    private static Users.User user(String phone) {
        for (Users.User u : Users.all()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        throw new AssertionError("no user " + phone);
    }

    private static void awaitError(Activity page, String text) {
        // The error view appears only after the server answers, so its visibility is polled before
        // its text is compared.
        Wait.until("the error", () -> Host.view(page, "errorinfo_page").getVisibility() == View.VISIBLE);
        assertEquals(text, Host.text(page, "errorinfo_page"));
    }

    /** the account/password page, through the captcha page's switch */
    private static Activity userLoginPage() {
        Host.click(Host.login(), "ll_layout");
        return Host.next();
    }

    @Test
    public void phoneCodeLogsInAndAWrongCodeShowsItsError() throws Exception {
        String phone = "13800000001";
        Activity verify = Host.askCode(Host.login(), phone);
        String code = AccountApi.codes.get(phone);
        // Types whichever of two fixed codes differs from the issued one, so the first attempt is
        // surely wrong: an issued 000000 gets 000001, any other code gets 000000.
        Host.type(verify, "et_yanzhengma", code.equals("000000") ? "000001" : "000000");
        awaitError(verify, "验证码错误");
        assertTrue(host.codes("login").isEmpty());

        Host.type(verify, "et_yanzhengma", code);
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
        JSONObject data = host.calls.get(host.calls.size() - 1).data;
        assertEquals(user(phone).uid, data.getString("open_id"));
        assertEquals(user(phone).tkn, data.getString("account_token"));
    }

    @Test
    public void passwordLoginOffersTheCachedAccountAndShowsTheServerError() {
        // nanoTime keeps the key unique so no earlier user or cached account collides; the account
        // name then takes six characters of the uid, indexes 2 to 7.
        Users.User u = Users.get("pw" + System.nanoTime());
        u.account = "player" + u.uid.substring(2, 8);
        // The server compares the MD5 of the password, so storing this hash is what makes secret7
        // the accepted password.
        u.pwdMd5 = AccountApi.md5("secret7".getBytes());
        Activity page = userLoginPage();
        Host.click(page, "cb_eula");
        Host.type(page, "ed_name", u.account);
        Host.type(page, "ed_pwd", "wrong77");
        Host.click(page, "ed_loginbutn");
        awaitError(page, "账号或密码错误");
        assertTrue(host.codes("login").isEmpty());

        Host.type(page, "ed_pwd", "secret7");
        Host.click(page, "ed_loginbutn");
        Wait.until("login", () -> host.codes("login").contains(4));

        // switching account clears the login; the login page then offers the cached account
        PlatformSDK.getInstance().accountcenter(Host.game);
        Host.click(Host.next(), "cc_personal_center_switch");
        Activity again = userLoginPage();
        // A single cached entry with both name and password filled in shows the cache kept the
        // password as well as the name.
        assertEquals(1, Host.<CCSpinner>view(again, "cache_user_list").getAdapter().getCount());
        assertEquals(u.account, Host.text(again, "ed_name"));
        assertEquals("secret7", Host.text(again, "ed_pwd"));
    }

    @Test
    public void registerLogsInAndBrokenRulesShowTheirCodes() throws Exception {
        Activity login = userLoginPage();
        Host.click(login, "user_login_regist");
        Activity page = Host.next();
        Host.click(page, "cb_eula");
        // Each row holds a name, a password and the error code whose description the page must
        // show. The empty request list checked after the loop proves all rows were refused before
        // any registration request.
        String[][] broken = {{"ab1", "secret1", "1006"}, {"abcd", "secret1", "1006"}, {"abc1", "12345", "1008"},
            {"abc1", "abc 1234", "1009"}};
        for (String[] b : broken) {
            Host.type(page, "et_un", b[0]);
            Host.type(page, "ed_pwd", b[1]);
            Host.click(page, "bt_regist");
            // The name/password pair is the assertion message, so a failure names its row.
            assertEquals(b[0] + "/" + b[1], CCResultUtil.getErrorDescription(Integer.parseInt(b[2])), Host.text(page, "errorinfo_page"));
        }
        assertTrue(StandInServer.start().requestsTo("/1/usr/proreg").isEmpty());

        String name = "new" + System.nanoTime() % 1000000;
        Host.type(page, "et_un", name);
        Host.type(page, "ed_pwd", "secret1");
        Host.click(page, "bt_regist");
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
        // The new user is found through the open_id of the host's last call, then its stored
        // account and password hash are compared.
        Users.User u = Users.find(host.calls.get(host.calls.size() - 1).data.getString("open_id"));
        assertEquals(name, u.account);
        assertEquals(AccountApi.md5("secret1".getBytes()), u.pwdMd5);
    }

    @Test
    public void aSecondLoginTakesTheCacheAndAnEndedSessionOpensTheCaptchaPage() {
        String phone = "13800000004";
        Host.loginByCode(phone);
        host.clear();
        PlatformSDK.getInstance().login(Host.game, new SDKConfigData(Host.initConfig));
        // Each poll advances the main looper by 3 s, letting delayed steps of the cache login run.
        Wait.until("cache login", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return !host.codes("login").isEmpty();
        });
        assertEquals(Collections.singletonList(4), host.codes("login"));
        // Exactly one session check for this uid, and no started page, show the second login went
        // through the cache.
        assertEquals(1, StandInServer.start().requestsTo("/1/chk/olsid").stream().filter(r -> r.text().contains(user(phone).uid)).count());
        assertNull(shadowOf(Host.game).getNextStartedActivity());

        // Changing the user's sid on the server makes the cached session fail its check. Login
        // then falls back to the captcha page and reports no login code.
        user(phone).sid = "ended";
        host.clear();
        PlatformSDK.getInstance().login(Host.game, new SDKConfigData(Host.initConfig));
        Wait.until("the captcha page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return shadowOf(Host.game).peekNextStartedActivity() != null;
        });
        assertEquals("cc_page_regist_captcha", shadowOf(Host.game).getNextStartedActivity().getStringExtra("name"));
        assertTrue(host.codes("login").isEmpty());

        // a session reply that lacks a field offers the other logins too
        Host.loginByCode(phone);
        // olsidOmits drops the named field from the session reply; the finally resets it so later
        // tests get full replies.
        AccountApi.olsidOmits = "day";
        try {
            host.clear();
            PlatformSDK.getInstance().login(Host.game, new SDKConfigData(Host.initConfig));
            Wait.until("the captcha page", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return shadowOf(Host.game).peekNextStartedActivity() != null;
            });
        } finally {
            AccountApi.olsidOmits = null;
        }
        assertEquals("cc_page_regist_captcha", shadowOf(Host.game).getNextStartedActivity().getStringExtra("name"));
        assertTrue(host.codes("login").isEmpty());
    }
}
