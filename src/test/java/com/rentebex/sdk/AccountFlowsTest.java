/*
 * Runs account flows end to end against AccountApi and its user store: resetting a forgotten
 * password with a phone code, binding a phone after login or skipping the bind, and restoring a
 * frozen account or leaving it for another, both from the account login page and from operator
 * one-click sign-in. The static helpers create a user directly in Users, open the account login
 * page from the captcha page and type in a login, and other test classes reuse them. Each finished
 * login is checked as the single code 4 in the host's login record.
 */
package com.rentebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.ck.sdk.Interface.CKUnionSDK;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.AccountApi;
import com.dorsatra.zkdrdxy.zy.server.Users;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Password reset, phone bind and the frozen account, from the account login page. */
@RunWith(AppRunner.class)
public class AccountFlowsTest {

    private final CKUnionSDK host = CKUnionSDK.getInstance();

    @Before
    public void setUp() {
        Host.init();
    }

    @After
    public void tearDown() {
        // bindType and phoneType are static, so they return to "0" before the next test.
        AccountApi.bindType = "0";
        AccountApi.phoneType = "0";
    }

    /** an account with this password (and phone, when not empty) in the stand-in's store */
    static Users.User account(String pwd, String phone) {
        // The key "af" plus nanoTime makes a new user on each call; the account name is "acc" plus
        // the uid's last seven characters, so a uid ending 1234567 gives acc1234567, and the
        // password is stored as AccountApi.md5 of its bytes.
        Users.User u = Users.get("af" + System.nanoTime());
        u.account = "acc" + u.uid.substring(u.uid.length() - 7);
        u.pwdMd5 = AccountApi.md5(pwd.getBytes());
        u.phone = phone;
        return u;
    }

    static String phone() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** the account login page, through the captcha page's switch */
    static Activity userLoginPage() {
        Host.click(Host.login(), "ll_layout");
        return Host.next();
    }

    /** types account and password on the login page and presses login */
    static void logIn(Activity page, Users.User u, String pwd) {
        Host.<CheckBox>view(page, "cb_eula").setChecked(true);
        Host.type(page, "ed_name", u.account);
        Host.type(page, "ed_pwd", pwd);
        Host.click(page, "ed_loginbutn");
    }

    static void awaitError(Activity page, String text) {
        // Waits until errorinfo_page is visible with exactly this text, since the server's answer
        // arrives asynchronously.
        Wait.until("the error " + text, () -> Host.view(page, "errorinfo_page").getVisibility() == View.VISIBLE
                && text.equals(Host.text(page, "errorinfo_page")));
    }

    @Test
    public void aForgottenPasswordIsResetByACodeToThePhone() {
        Users.User u = account("oldpass1", phone());
        Host.click(userLoginPage(), "user_login_forgetpwd");
        Activity step1 = Host.next();
        Host.type(step1, "et_phone", u.phone);
        Host.click(step1, "phone_code_btn");
        Wait.until("the code", () -> AccountApi.codes.containsKey(u.phone));
        String code = AccountApi.codes.get(u.phone);
        // The wrong code is chosen to differ from the real one: 000001 if the real code is 000000,
        // and 000000 otherwise.
        Host.type(step1, "phone_code", code.equals("000000") ? "000001" : "000000");
        Host.click(step1, "next_ben");
        awaitError(step1, "验证码错误");

        Host.type(step1, "phone_code", code);
        Host.click(step1, "next_ben");
        Activity step2 = Host.next();
        // the countdown restarted by the check runs alone, a second a second
        Wait.idle(2500);
        // Reads the digits of the button text, so "58s" gives 58; a floor of 57 after 2.5 s leaves
        // room for one one-second countdown only, because a second timer on the same button would
        // bring it down faster.
        String left = Host.text(step1, "phone_code_btn");
        assertTrue(left, Integer.parseInt(left.replaceAll("\\D", "")) >= 57);
        Host.type(step2, "ed_pwd", "newpass1");
        Host.type(step2, "ed_pwd2", "newpass2");
        Host.click(step2, "bt_reset");
        // The mismatch is caught on the page itself, so the error is read without a wait.
        assertEquals("两次输入的密码不一致", Host.text(step2, "errorinfo_page"));
        Host.type(step2, "ed_pwd2", "newpass1");
        Host.click(step2, "bt_reset");

        Activity login = Host.next();
        // The old password must now be refused and the new one must log in.
        logIn(login, u, "oldpass1");
        awaitError(login, "账号或密码错误");
        logIn(login, u, "newpass1");
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
    }

    @Test
    public void anUnboundPhoneIsBoundAfterLoginOrTheBindSkipped() {
        AccountApi.bindType = "1";
        // init runs again because the init in setUp happened before bindType was set to "1".
        Host.init();
        Users.User u = account("secret1", "");
        logIn(userLoginPage(), u, "secret1");
        Activity bind = Host.next();
        assertEquals("cc_page_phone_bind", bind.getIntent().getStringExtra("name"));
        String ph = phone();
        Host.type(bind, "et_phone", ph);
        Host.click(bind, "phone_code_btn");
        Wait.until("the code", () -> AccountApi.codes.containsKey(ph));
        Host.type(bind, "phone_code", AccountApi.codes.get(ph));
        Host.click(bind, "bind_btn");
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
        // The bind writes the new number into the same user object held in the store.
        assertEquals(ph, u.phone);

        // closing the page skips the bind and still logs in
        Host.init();
        Users.User other = account("secret2", "");
        logIn(userLoginPage(), other, "secret2");
        Host.click(Host.next(), "btn_close");
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
        assertEquals("", other.phone);
    }

    @Test
    public void aFrozenAccountIsRestoredOrLeftForAnother() throws Exception {
        Users.User u = account("secret3", phone());
        // A cancelingTime in the future marks the account as frozen, and the frozen page shows
        // that time.
        u.cancelingTime = "2099-01-01 00:00:00";
        logIn(userLoginPage(), u, "secret3");
        Activity frozen = Host.next();
        assertTrue(Host.text(frozen, "t1").contains(u.cancelingTime));
        // btn_frozen1 leaves the account frozen and returns to the captcha page with no login
        // recorded; btn_frozen2 below clears cancelingTime to "" and logs in.
        Host.click(frozen, "btn_frozen1");
        Activity captcha = Host.next();
        assertEquals("cc_page_regist_captcha", captcha.getIntent().getStringExtra("name"));
        assertTrue(host.codes("login").isEmpty());

        Host.click(captcha, "ll_layout");
        logIn(Host.next(), u, "secret3");
        Host.click(Host.next(), "btn_frozen2");
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
        assertEquals("", u.cancelingTime);

        // by operator one-click: 使用其他账号 goes back to the operator page, 撤销注销 logs the same account in
        ThirdPartyLoginTest.operatorPage().signIn();
        Wait.until("login", () -> !host.codes("login").isEmpty());
        // The first recorded login call gives the operator user's open_id, and that user is then
        // frozen in the store.
        String openId = host.calls.stream().filter(c -> c.kind.equals("login")).findFirst().get().data.getString("open_id");
        Users.find(openId).cancelingTime = "2099-01-01 00:00:00";
        GenAuthnHelper operator = ThirdPartyLoginTest.operatorPage();
        operator.signIn();
        Host.click(Host.next(), "btn_frozen1");
        // On the operator path, btn_frozen1 reopens the operator page instead of the captcha page.
        Wait.until("the operator page", () -> operator.authPageOpen);
        assertTrue(host.codes("login").isEmpty());
        operator.signIn();
        Host.click(Host.next(), "btn_frozen2");
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
        // Restoring the account logs in the same open_id rather than a new user.
        assertEquals(openId, host.calls.stream().filter(c -> c.kind.equals("login")).findFirst().get().data.getString("open_id"));
        assertEquals("", Users.find(openId).cancelingTime);
    }
}
