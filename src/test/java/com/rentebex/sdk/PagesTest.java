/*
 * Opens pages the way the SDK does, by name through CCActivity, and checks both the agreement
 * pages reached from the captcha and one-click pages and the pages no flow links to, each driven
 * by its main button. Pages are told apart by the "name" extra of their intent, and Host.next()
 * hands over the activity started next. The DebuggingWebView shadow records the last
 * remote-debugging setting a page made, and awaitLoginBy clears CCSystem's logged-in user so that
 * a new login can be told from an earlier one. Users come from AccountFlowsTest's helpers and are
 * read back from the server's store.
 */
package com.rentebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ck.sdk.Interface.CKUnionSDK;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.AccountApi;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCRegistModel;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The agreement pages, and the pages that CCActivity maps but no flow opens. */
@RunWith(AppRunner.class)
public class PagesTest {

    private final CKUnionSDK host = CKUnionSDK.getInstance();

    @Before
    public void setUp() {
        Host.init();
    }

    private static String name(Activity page) {
        return page.getIntent().getStringExtra("name");
    }

    private static String loaded(Activity page, String webView) {
        // Robolectric's WebView shadow records the URL the view last loaded.
        return shadowOf(Host.<WebView>view(page, webView)).getLastLoadedUrl();
    }

    /** opens the page as the SDK's own code does, and returns it */
    private static Activity open(String page, Bundle bundle) {
        // After the page starts, the opened activity must carry the requested name, so a wrong
        // mapping fails here.
        CCActivity.to(page, bundle);
        Activity opened = Host.next();
        assertEquals(page, name(opened));
        return opened;
    }

    /** logs the SDK's user out, runs what logs one in, and returns the user the server logged in */
    private static CCUser awaitLoginBy(Runnable action) {
        // Clearing the user first keeps the wait from passing on a login that happened before the
        // action ran.
        CCSystem.getInstance().setLoginedUser(null);
        action.run();
        Wait.until("a login", () -> CCSystem.getInstance().getLoginedUser() != null);
        return CCSystem.getInstance().getLoginedUser();
    }

    /** WebView as Robolectric shadows it, keeping what the page set for remote debugging */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Boxed so that null means the page made no call; the test resets it to null after each
         * page.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void agreementPagesLoadTheirAddressesAndCloseBackToTheirPage() {
        Activity captcha = Host.login();
        // Each row holds the button on the captcha page, the id of the WebView it opens, and a
        // part of the URL that view must load.
        String[][] links = {{"bt_eula", "license", "/agreement_u?aid=1001&cid="},
            {"bt_eula_Privacy", "license_Privacy", "/privacy?aid=1001&cid="}};
        for (String[] link : links) {
            Host.click(captcha, link[0]);
            Activity page = Host.next();
            assertTrue(loaded(page, link[1]), loaded(page, link[1]).contains(link[2]));
            // a build that is not debuggable keeps its web views closed to remote debugging, and
            // a page's location request is not granted
            assertEquals(Boolean.FALSE, DebuggingWebView.debugging);
            DebuggingWebView.debugging = null;
            // granted starts as true, so the assert fails both when the prompt is allowed and when
            // the callback is never called.
            boolean[] granted = {true};
            shadowOf(Host.<WebView>view(page, link[1])).getWebChromeClient()
                    .onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> granted[0] = allow);
            assertFalse(granted[0]);
            Host.click(page, "btn_close");
            captcha = Host.next();
            assertEquals("cc_page_regist_captcha", name(captcha));
        }

        String[][] operators = {{"移动", "cc_page_agreement_cmcc", "《中国移动认证服务条款》"},
            {"电信", "cc_page_agreement_ct", "《天翼账号服务与隐私协议》"}, {"联通", "cc_page_agreement_chu", "《中国联通认证服务协议》"}};
        for (String[] operator : operators) {
            Bundle bundle = new Bundle();
            bundle.putString("operatorType", operator[0]);
            Activity akey = open("cc_page_user_login_akey", bundle);
            assertEquals(operator[2], Host.text(akey, "bt_eula_genaut"));
            Host.click(akey, "bt_eula_genaut");
            Activity terms = Host.next();
            assertEquals(operator[1], name(terms));
            // Each terms page loads the string resource named after the page with "_url" appended,
            // for example cc_page_agreement_ct_url.
            int url = terms.getResources().getIdentifier(operator[1] + "_url", "string", terms.getPackageName());
            assertEquals(terms.getString(url), loaded(terms, "license"));
            Host.click(terms, "btn_close");
            assertEquals("cc_page_user_login_akey", name(Host.next()));
        }
    }

    @Test
    public void theUnlinkedPagesOpenAndTheirMainButtonsDoTheirWork() throws Exception {
        Host.login();
        Users.User u = AccountFlowsTest.account("initpw1", AccountFlowsTest.phone());

        // a one-click register id, then the account list, then its new password
        String[] mid = new String[1];
        // ObtainMid answers through a callback; mid[0] stays null until the callback parses
        // data.mid, and the wait below relies on that.
        CCRegistModel.ObtainMid("1001", r -> mid[0] = CCUtil.parseModelReturn(r).optJSONObject("data").optString("mid"));
        Wait.until("a mid", () -> mid[0] != null);
        Bundle select = new Bundle();
        // The select page's bundle holds a JSON array of {uid, un} accounts, the phone and the
        // mid.
        select.putString("user", new JSONArray().put(new JSONObject().put("uid", u.uid).put("un", u.account)).toString());
        select.putString("ph", u.phone);
        select.putString("mid", mid[0]);
        ListView list = Host.view(open("cc_page_user_select", select), "list_user");
        // The ListView shadow builds the rows before the item click, which opens the password page
        // for the chosen account.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        Activity setPwd = Host.next();
        assertEquals(u.account, Host.text(setPwd, "tv_un"));
        Host.type(setPwd, "et_pwd", "newpass2");
        Host.click(setPwd, "bt_pwd");
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
        // The new password reaches the store as its MD5 and is checked with the same
        // AccountApi.md5.
        assertEquals(AccountApi.md5("newpass2".getBytes()), u.pwdMd5);

        // the registered account's initial password, changed
        Bundle success = new Bundle();
        success.putString("ph", u.account);
        success.putString("pwd_init", "newpass2");
        Activity registered = open("cc_page_regist_success", success);
        assertEquals("newpass2", Host.text(registered, "tv_pwd_init"));
        Host.type(registered, "et_pwd", "newpass3");
        Host.click(registered, "bt_enter_game");
        // Entering the game with a new password changes the stored MD5; the wait polls for it
        // because the change goes through the server.
        Wait.until("the new password", () -> AccountApi.md5("newpass3".getBytes()).equals(u.pwdMd5));

        // a code for the phone, and the code page under its other name
        Activity reset = open("cc_page_reset_pwd", null);
        Host.type(reset, "et_phone", u.phone);
        Host.click(reset, "bt_get_captcha");
        assertEquals("cc_page_verify_phone", name(Host.next()));
        Bundle phone = new Bundle();
        phone.putString("phone", u.phone);
        Activity verify = open("cc_page_verify_reset", phone);
        // On cc_page_verify_reset, typing the code alone logs in, and the user logged in must be
        // the one who owns the phone.
        assertEquals(u.uid, awaitLoginBy(() -> Host.type(verify, "et_yanzhengma", AccountApi.codes.get(u.phone))).getUid());

        // the in-SDK one-click page
        Bundle operator = new Bundle();
        operator.putString("operatorType", "移动");
        Activity akey = open("cc_page_user_login_akey", operator);
        Host.<CheckBox>view(akey, "cb_accept_eula").setChecked(true);
        // With the agreement box ticked, key_regist logs in a user whose external field carries
        // the operator token.
        String uid = awaitLoginBy(() -> Host.click(akey, "key_regist")).getUid();
        assertEquals("token:13800000000", Users.find(uid).external);

        // Both the guest page's register button and the contact page's close button lead back to
        // the captcha page.
        Host.click(open("cc_page_guest_login", null), "regist_loginbutn");
        assertEquals("cc_page_regist_captcha", name(Host.next()));
        Host.click(open("cc_page_contact_customer", null), "btn_close");
        assertEquals("cc_page_regist_captcha", name(Host.next()));

        Activity failure = open("cc_page_regist_failure", null);
        // Here the agreement box is ticked by a click on it rather than by setChecked.
        Host.click(failure, "cb_accept_eula");
        Host.type(failure, "et_phone", u.phone);
        Host.click(failure, "bt_get_captcha");
        assertEquals("cc_page_verify_phone", name(Host.next()));
    }
}
