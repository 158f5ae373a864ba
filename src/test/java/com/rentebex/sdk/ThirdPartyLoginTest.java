package com.rentebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.SDKConfigData;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.WeChat;
import com.dorsatra.zkdrdxy.zy.server.AccountApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.platform.sdk.PlatformSDK;
import com.rentebex.sdk.ui.widget.CCQQActivity;
import com.rentebex.sdk.util.CCGetAuthUtils;
import com.rentebex.sdk.util.CCWechatLoginAuthorization;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Operator one-click, WeChat and QQ login, as the host starts them. */
@RunWith(AppRunner.class)
public class ThirdPartyLoginTest {

    /**
     * getInstance returns one static object, so this field and every test share the same recorded
     * calls list.
     */
    private final CKUnionSDK host = CKUnionSDK.getInstance();

    @Before
    public void setUp() {
        AccountApi.qqType = "1";
        AccountApi.wxType = "1";
        // the WeChat API object keeps the context of whichever earlier test made it
        CCWechatLoginAuthorization.api = null;
    }

    @After
    public void tearDown() {
        AccountApi.qqType = "0";
        AccountApi.wxType = "0";
        AccountApi.phoneType = "0";
        AccountApi.phoneAppKey = "phone-app-key";
    }

    /** the last third-party login the stand-in served */
    private static Map<String, String> lastThirdLogin() {
        // get(size - 1) throws on an empty list, so a third-party login must already have been
        // served.
        List<StandInServer.Request> logins = StandInServer.start().requestsTo("/1/usr/prolog");
        Map<String, String> f = logins.get(logins.size() - 1).form();
        // lastThirdLogin fails unless ltp is "7". The one-click test reads its form directly
        // because it expects "9".
        assertEquals("7", f.get("ltp"));
        return f;
    }

    private void awaitLogin() {
        // The wait ends on the first login callback. The check then requires exactly one login
        // callback, with code 4, so a second login or another code fails.
        Wait.until("login", () -> !host.codes("login").isEmpty());
        assertEquals(Collections.singletonList(4), host.codes("login"));
    }

    /** the operator's sign-in page, opened by the host's login */
    static GenAuthnHelper operatorPage() {
        // This is set before Host.init and the login so both see it; tearDown resets it to "0".
        AccountApi.phoneType = "1";
        Host.init();
        PlatformSDK.getInstance().login(Host.game, new SDKConfigData(Host.initConfig));
        GenAuthnHelper helper = GenAuthnHelper.getInstance(Host.game);
        // The same helper instance is returned, so callers can sign in or tick the agreement on
        // the page that opened.
        Wait.until("the operator page", () -> helper.authPageOpen);
        return helper;
    }

    private static View onOperatorPage(String id) {
        // getIdentifier resolves the id name in the app's resources at run time and gives 0 for an
        // unknown name.
        View content = CCGetAuthUtils.themeConfigBuilder.build().getContentView();
        return content.findViewById(content.getResources().getIdentifier(id, "id", content.getContext().getPackageName()));
    }

    @Test
    public void oneClickLogsInWithTheOperatorTokenAndFallsBackToTheCaptchaPage() throws Exception {
        operatorPage().signIn();
        awaitLogin();
        List<StandInServer.Request> logins = StandInServer.start().requestsTo("/1/usr/prolog");
        Map<String, String> f = logins.get(logins.size() - 1).form();
        assertEquals("9", f.get("ltp"));
        String openId = host.calls.stream().filter(c -> c.kind.equals("login")).findFirst().get().data.getString("open_id");
        assertEquals("token:" + f.get("token"), Users.find(openId).external);

        // the operator stand-in refuses an app without a key
        AccountApi.phoneAppKey = "";
        // The host is initialised again with the empty key, and the next started activity must be
        // the captcha page, named in its "name" extra.
        Host.init();
        PlatformSDK.getInstance().login(Host.game, new SDKConfigData(Host.initConfig));
        assertEquals("cc_page_regist_captcha", Host.next().getIntent().getStringExtra("name"));
    }

    @Test
    public void theOperatorPageStartsQQAndWeChatLogin() {
        GenAuthnHelper helper = operatorPage();
        // The agreement is not ticked yet, so the click only shows the reminder toast.
        onOperatorPage("weixin_login").performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请阅读并同意"));

        helper.tickAgreement(true);
        onOperatorPage("weixin_login").performClick();
        // WeChat is not installed in this test, so the click ends in the install message.
        assertEquals("请先安装微信客户端再尝试登录", ShadowToast.getTextOfLatestToast());

        helper.tickAgreement(true);
        onOperatorPage("qq_login").performClick();
        // The QQ click starts CCQQActivity, taken as the next started activity.
        Activity qq = Host.next();
        assertTrue(qq instanceof CCQQActivity);
        awaitLogin();
        assertTrue(lastThirdLogin().get("tuid").startsWith("UID_"));
        // QQ logins send third_type "2"; the WeChat test expects "1".
        assertEquals("2", lastThirdLogin().get("third_type"));
        // A finished QQ login closes both the QQ activity and the operator page.
        assertTrue(qq.isFinishing());
        assertFalse(helper.authPageOpen);

        // a sign-in answer without its expiry, or a union answer without the union id, ends the QQ page
        for (String left : new String[] {"expires_in", "unionid"}) {
            Tencent.omits = left;
            try {
                operatorPage().tickAgreement(true);
                onOperatorPage("qq_login").performClick();
                Activity failed = Host.next();
                // No callback is awaited on failure, so the test idles 300 ms before checking that
                // the page finished and no login arrived.
                Wait.idle(300);
                assertTrue(left, failed.isFinishing());
                assertTrue(host.codes("login").isEmpty());
            } finally {
                Tencent.omits = null;
            }
        }
    }

    @Test
    public void qqOnTheCaptchaPageLogsInWithTheUnionIdAndNickname() {
        Host.init();
        Activity captcha = Host.login();
        // Before the EULA box is accepted, the QQ click must log nothing in.
        Host.click(captcha, "qq_login");
        assertTrue(host.codes("login").isEmpty());
        Host.click(captcha, "cb_accept_eula");
        Host.click(captcha, "qq_login");
        awaitLogin();
        Map<String, String> f = lastThirdLogin();
        assertTrue(f.get("tuid").startsWith("UID_"));
        assertTrue(f.get("tun").startsWith("QQ"));
    }

    /** WeChat answers the app's auth request with this error code and auth code */
    private static void weChatAnswers(Activity from, Intent request, int errCode, String code) {
        // The request is rebuilt from the extras of the intent the app started, so the answer
        // carries its state and transaction back.
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = req.state;
        resp.transaction = req.transaction;
        WeChat.answer(from, resp);
    }

    @Test
    public void weChatLogsInWithTheUserTheCodeNamesAndACancelLogsNothingIn() throws Exception {
        Host.init();
        Activity captcha = Host.login();
        Host.click(captcha, "cb_accept_eula");
        Host.click(captcha, "weixin_login");
        assertEquals("请先安装微信客户端再尝试登录", ShadowToast.getTextOfLatestToast());

        // Only after install does the click start WeChat instead of showing the install message.
        WeChat.install(captcha);
        Host.click(captcha, "weixin_login");
        Intent request = shadowOf(captcha).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // Token requests are counted before the cancel so the test can show a cancel makes none.
        int tokens = StandInServer.start().requestsTo("/sns/oauth2/access_token").size();
        weChatAnswers(captcha, request, SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null);
        Wait.idle(300);
        assertTrue(host.codes("login").isEmpty());
        assertEquals(tokens, StandInServer.start().requestsTo("/sns/oauth2/access_token").size());

        // a code WeChat's API refuses ends in a message
        Host.click(captcha, "weixin_login");
        weChatAnswers(captcha, shadowOf(captcha).getNextStartedActivity(), SendAuth.Resp.ErrCode.ERR_OK, "");
        Wait.until("the message", () -> "登录失败,请使用其他方式登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.codes("login").isEmpty());
        // The refused empty code still cost one token request, so the expected count rises by one.
        tokens++;

        Host.click(captcha, "weixin_login");
        weChatAnswers(captcha, shadowOf(captcha).getNextStartedActivity(), SendAuth.Resp.ErrCode.ERR_OK, "wx-code-1");
        awaitLogin();
        // The accepted code adds exactly one more token request.
        assertEquals(tokens + 1, StandInServer.start().requestsTo("/sns/oauth2/access_token").size());
        Map<String, String> f = lastThirdLogin();
        assertEquals("1", f.get("third_type"));
        assertTrue(f.get("tuid").startsWith("u"));
        assertTrue(f.get("tun").startsWith("微信用户"));
    }
}
