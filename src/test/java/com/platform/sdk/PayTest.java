/*
 * Drives payment from the host's pay call through the plug-in's pages to the single code the host
 * receives. The pay list's signature is refused here, so selectPage redoes by hand what the list
 * would do: set the coin balance, rebuild the lists and open the select page. Requests are read
 * back from the server and decoded with PayApi.decode; the last plug-in result comes from the log.
 * setUp resets the server's static pay settings, and tearDown resets the real-name clock.
 */
package com.platform.sdk;

import static com.dorsatra.zkdrdxy.zy.Host.click;
import static com.dorsatra.zkdrdxy.zy.Host.next;
import static com.dorsatra.zkdrdxy.zy.Host.text;
import static com.dorsatra.zkdrdxy.zy.Host.type;
import static com.dorsatra.zkdrdxy.zy.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ck.sdk.CKPayGoods;
import com.ck.sdk.Interface.CKUnionSDK;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Host;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.PayApi;
import com.dorsatra.zkdrdxy.zy.server.RealNameApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.landerix.realnamesdk.view.RealNameView208;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.pay.core.CCPayListManager;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.ui.CCActivity;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(AppRunner.class)
public class PayTest {

    /**
     * Pay methods as type name and display name; tests that narrow or swap them set PayApi.payList
     * before selectPage.
     */
    private static final String[][] LIST = {{"alipay_mobile", "支付宝"}, {"wx_wap_new", "微信"}, {"coco_coin", "coco币"}};
    /**
     * Static and only incremented, so each logIn in a run gets a fresh phone.
     */
    private static int phones;

    private String uid;

    @Before
    public void setUp() {
        StandInServer.start();
        PayApi.payList = LIST;
        PayApi.coins.clear();
        PayApi.malformed = false;
        PayApi.queryDelay = 0;
        Host.init();
    }

    @After
    public void tearDown() {
        RealNameApi.clock = Clock.system(ZoneId.of("Asia/Shanghai"));
    }

    private static String phone() {
        // Zero-padded to four digits: the first call gives 13777000001, the tenth 13777000010.
        return String.format("1377700%04d", ++phones);
    }

    private void logIn() {
        Host.loginByCode(phone());
        // Takes the uid from the SDK's logged-in user, then clears the host's calls so the login's
        // code is not read as a pay code.
        uid = CCSystem.getInstance().getLoginedUser().getUid();
        CKUnionSDK.getInstance().clear();
    }

    private static void hostPays(String price) {
        PlatformSDK.getInstance().pay(Host.game, new CKPayGoods("order-7", "gem-60", "60钻石", "60 gems", price));
    }

    private static List<Integer> payCodes() {
        return CKUnionSDK.getInstance().codes("pay");
    }

    private static void awaitPayCode(int code) {
        // Waits for the first pay code, then requires it to be the only one, so a second outcome
        // fails the test.
        Wait.until("pay code", () -> !payCodes().isEmpty());
        assertEquals(Collections.singletonList(code), payCodes());
    }

    /** the last result the plug-in got from the pay SDK (PlatformSDK logs it) */
    private static String lastMessage() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CKSDKLog.coco");
        // Reads the cc_msg field of the newest entry under the CKSDKLog.coco tag; an empty log
        // throws rather than returning null.
        return new JSONObject(logs.get(logs.size() - 1).msg).getString("cc_msg");
    }

    /** what the SDK sent last to this path, undone from its wire form */
    private static String lastSent(String path) throws Exception {
        List<StandInServer.Request> rs = StandInServer.start().requestsTo(path);
        // The body is JSON whose data field holds the encoded payload; only the newest request to
        // the path is decoded.
        return PayApi.decode(new JSONObject(rs.get(rs.size() - 1).text()).getString("data"));
    }

    private static JSONObject lastRequest(String path) throws Exception {
        return new JSONObject(lastSent(path));
    }

    /** the host pays and the list's check refuses; then the test does what the pay list does once its sign passes */
    private Activity selectPage(String price, String coins) throws Exception {
        logIn();
        hostPays(price);
        // The refusal arrives as a pay code; clearing it leaves later checks with only the outcome
        // of the pages.
        Wait.until("signature refusal", () -> !payCodes().isEmpty());
        CKUnionSDK.getInstance().clear();
        // _cococoin is private, so reflection sets the balance that the coco button and coco page
        // show.
        Field f = CCPayManager.class.getDeclaredField("_cococoin");
        f.setAccessible(true);
        f.set(CCPayManager.getInstance(), coins);
        JSONArray list = new JSONArray();
        for (String[] type : PayApi.payList) {
            list.put(new JSONObject().put("type_ename", type[0]).put("type_cname", type[1]));
        }
        // Cleaned before it is refilled, since one test runs selectPage twice on the same
        // singleton.
        CCPayListManager.getInstance().clean();
        CCPayListManager.getInstance().makeAllList(list.toString());
        CCPayListManager.getInstance().setCoco_coin(CCPayManager.getInstance().getCocoPay());
        return open("cc_pay_page_selectpayment");
    }

    private static Activity open(String page) {
        CCPayManager.getInstance().go(page, null);
        return next();
    }

    /** pays with WeChat on the select page: the H5 page it shows over the game */
    private static WebView h5Page(Activity select) {
        click(select, "cc_wx_btn");
        click(select, "ed_paybutn");
        WebView[] shown = new WebView[1];
        // The WebView is added as a window over the game, not started as an activity, so it is
        // found among the window manager's views. The one-element array carries it out of the
        // lambda.
        Wait.until("the H5 page", () -> (shown[0] = (WebView) windows(select).getViews().stream()
                .filter(v -> v instanceof WebView).findFirst().orElse(null)) != null);
        return shown[0];
    }

    private static ShadowWindowManagerImpl windows(Activity a) {
        return Shadow.extract(a.getWindowManager());
    }

    private static String pageName(Activity a) {
        return a.getIntent().getStringExtra("name");
    }

    /** on the pay-failed page: its message, then "确定" ends the pay with it */
    private static void closeFailedPage(Activity failed, String msg) throws Exception {
        assertEquals("cc_pay_page_payfailed", pageName(failed));
        // The message travels in the page's msg extra and must also be the cc_msg logged after the
        // close.
        assertEquals(msg, failed.getIntent().getStringExtra("msg"));
        click(failed, "close_payfailed");
        awaitPayCode(12);
        assertEquals(msg, lastMessage());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void payListComesBackAndItsSignatureIsRefused() throws Exception {
        logIn();
        hostPays("6");
        awaitPayCode(12);
        // The refused list ends the pay at once with code 12 and the refusal message, and no page
        // is started.
        assertEquals("验签失败", lastMessage());
        JSONObject request = lastRequest("/p/gp");
        assertEquals(uid, request.getString("user_id"));
        assertEquals("1001", request.getString("app_id"));
        assertNull(shadowOf(Host.game).getNextStartedActivity());
    }

    @Test
    public void payWithoutLoginOrWithBadGoodsFails() throws Exception {
        hostPays("6");
        awaitPayCode(12);
        assertEquals("用户未登录", lastMessage());

        logIn();
        int lists = StandInServer.start().requestsTo("/p/gp").size();
        // Empty, zero and ten-digit prices, and below goods with an empty fourth field, all end
        // with code 12. The unchanged /p/gp count shows none reached the list.
        for (String price : Arrays.asList("", "0", "1234567890")) {
            CKUnionSDK.getInstance().clear();
            hostPays(price);
            awaitPayCode(12);
            assertEquals("参数错误", lastMessage());
        }
        CKUnionSDK.getInstance().clear();
        PlatformSDK.getInstance().pay(Host.game, new CKPayGoods("order-7", "gem-60", "60钻石", "", "6"));
        awaitPayCode(12);
        assertEquals(lists, StandInServer.start().requestsTo("/p/gp").size());
    }

    @Test
    public void realNamePayLetsAnAdultPayAndStopsAMinorOrAnUncertifiedUser() throws Exception {
        Users.User u = Host.loginCertified(phone());
        CKUnionSDK.getInstance().clear();
        hostPays("6");
        awaitPayCode(12);
        assertEquals("验签失败", lastMessage());
        // For the certified user, the real-name check goes to can_pay with the uid before the list
        // is fetched and refused.
        assertTrue(StandInServer.start().requestsTo("/api/auth/can_pay").stream().anyMatch(r -> r.text().contains(u.uid)));

        // 12 years old at the server's date: 60 is over a minor's single top-up
        RealNameApi.clock = Clock.fixed(Instant.parse("2024-06-01T04:00:00Z"), ZoneId.of("Asia/Shanghai"));
        u.idNumber = "110101201201150020";
        CKUnionSDK.getInstance().clear();
        // Baseline of list requests: neither the blocked minor nor the uncertified user may reach
        // the pay list.
        int lists = StandInServer.start().requestsTo("/p/gp").size();
        hostPays("60");
        tapRealNameDialog();
        // A fixed idle instead of a poll, because the expected result is that no code arrives.
        Wait.idle(200);
        assertTrue(CKUnionSDK.getInstance().calls.toString(), payCodes().isEmpty());
        assertEquals(lists, StandInServer.start().requestsTo("/p/gp").size());

        // An empty id number leaves the user uncertified; tapping the dialog then logs out with
        // code 9 and still sends no pay code.
        u.idNumber = "";
        hostPays("6");
        tapRealNameDialog();
        Wait.until("logout code", () -> !CKUnionSDK.getInstance().codes("logout").isEmpty());
        assertEquals(Collections.singletonList(9), CKUnionSDK.getInstance().codes("logout"));
        assertTrue(payCodes().isEmpty());
        assertEquals(lists, StandInServer.start().requestsTo("/p/gp").size());
    }

    private static void tapRealNameDialog() {
        // Waits until the latest dialog is the real-name view and is showing. performClick on OK
        // returns true only if a click listener ran, which the assertion requires.
        Wait.until("the real-name dialog", () -> ShadowDialog.getLatestDialog() instanceof RealNameView208
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(com.landerix.realnamesdk.R.id.realname_ok).performClick());
    }

    @Test
    public void selectPageShowsTheGoodsAndOnlyTheOfferedMethodsAndCloseCancels() throws Exception {
        // Only alipay and coco are offered, so the wx button must stay hidden.
        PayApi.payList = new String[][] {LIST[0], LIST[2]};
        Activity select = selectPage("6", "5"); // coco listed, but 5 coins are short of 6
        assertEquals("商品名称：60钻石", text(select, "cc_pay_name"));
        // The price 6 is shown as the float 6.0.
        assertEquals("6.0", text(select, "cc_pay_money"));
        assertEquals(View.VISIBLE, view(select, "cc_alipay_btn").getVisibility());
        assertEquals(View.GONE, view(select, "cc_wx_btn").getVisibility());
        assertEquals(View.GONE, view(select, "cc_coco_btn").getVisibility());

        click(select, "btn_close");
        // Closing the select page ends the pay with code 13 and finishes the page.
        awaitPayCode(13);
        assertTrue(select.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidAndThePayFailsAndIsPreselectedNextTime() throws Exception {
        Activity select = selectPage("6", "0");
        // Unchecked on the first pay. After a fresh init and a second selectPage it must be
        // checked, so the chosen method survives init.
        assertFalse(Host.<RadioButton>view(select, "cc_alipay_btn").isChecked());
        click(select, "cc_alipay_btn");
        click(select, "ed_paybutn");
        Activity failed = next();
        JSONObject order = lastRequest("/billing/services/");
        assertEquals("alipay_mobile", order.getString("payment_type"));
        assertEquals("6", order.getString("total_fee"));
        assertEquals(uid, order.getString("user_id"));
        closeFailedPage(failed, "支付失败");

        Host.init();
        select = selectPage("6", "0");
        assertTrue(Host.<RadioButton>view(select, "cc_alipay_btn").isChecked());
    }

    @Test
    public void wechatH5PageOpensWeChatAndTheUnpaidOrderFailsOnReturn() throws Exception {
        Activity select = selectPage("6", "0");
        // the H5 page, read over HTTPS, is shown in a WebView over the game
        WebView[] shown = {h5Page(select)};
        // The order id held by the manager must be known to the server, tying the H5 page to this
        // order.
        assertTrue(PayApi.orders.containsKey(CCPayManager.getInstance().getPayInfo()._orderid));
        assertEquals("wx_wap_new", lastRequest("/billing/services/").getString("payment_type"));
        String html = shadowOf(shown[0]).getLastLoadDataWithBaseURL().data;
        String link = html.substring(html.indexOf("weixin://"), html.indexOf('"', html.indexOf("weixin://")));
        assertTrue(link.endsWith(CCPayManager.getInstance().getPayInfo()._orderid));

        // its weixin:// link opens WeChat and the WebView goes
        assertTrue(shadowOf(shown[0]).getWebViewClient().shouldOverrideUrlLoading(shown[0], link));
        Intent wechat = shadowOf(Host.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(link, wechat.getDataString());
        assertFalse(windows(select).getViews().contains(shown[0]));

        // back in the game: the order's state is asked for every 2 s till an answer comes, here slower
        int queries = StandInServer.start().requestsTo("/p/gwxos").size();
        PayApi.queryDelay = 300;
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(select);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(select);
        // Five seconds of looper time at 2 s spacing let at least three queries go out, each
        // answered 300 ms late. The final check proves they yield one failed page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Wait.until("three queries", () -> StandInServer.start().requestsTo("/p/gwxos").size() >= queries + 3);
        // A real-time pause lets the delayed answers land before the failed page is taken.
        Wait.idle(500);
        Activity failed = next();
        assertEquals(CCPayManager.getInstance().getPayInfo()._orderid, lastRequest("/p/gwxos").getString("order_id"));
        closeFailedPage(failed, "支付失败");
        assertNull(shadowOf(Host.game).getNextStartedActivity()); // one outcome for the three answers
    }

    @Test
    public void wechatH5PageGoesOnAnSslError() throws Exception {
        Activity select = selectPage("6", "0");
        WebView page = h5Page(select);
        // A bare shadow handler and a null error are enough for the client to react; the WebView
        // must leave the window manager.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, Shadow.newInstanceOf(SslErrorHandler.class), null);
        assertFalse(windows(select).getViews().contains(page));
    }

    @Test
    public void cocoPayIsAnsweredUnpaidAndFails() throws Exception {
        Activity select = selectPage("6", "10");
        click(select, "cc_coco_btn");
        click(select, "ed_paybutn");
        Activity failed = next();
        // The decoded payload must contain field 28 set to the uid, followed directly by field 29
        // set to the price.
        assertTrue(lastSent("/p/r").contains("28=" + uid + "&29=6&"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void payFailedPageGoesBackOrClosesWithItsOwnFailureOnce() throws Exception {
        selectPage("6", "0");
        CCPayManager.getInstance().goPayFail("下单失败");
        // btn_back returns to the select page without ending the pay; btn_close ends it with the
        // failure's own message.
        click(next(), "btn_back");
        assertEquals("cc_pay_page_selectpayment", pageName(next()));

        CCPayManager.getInstance().goPayFail("下单失败");
        Activity failed = next();
        click(failed, "btn_close");
        // After a short idle, the code list must be exactly one code 12, so a second outcome from
        // the close would show up here.
        Wait.idle(100);
        assertEquals(Collections.singletonList(12), payCodes());
        assertEquals("下单失败", lastMessage());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void priorityPagePaysWithTheLastMethodOrOffersTheOthers() throws Exception {
        selectPage("6", "0");
        // what the pay cache gives: the method that paid last
        Field cache = CCPayManager.class.getDeclaredField("_payCache");
        cache.setAccessible(true);
        // Setting _payCache to an alipay type makes the priority page offer alipay as its main
        // button.
        cache.set(CCPayManager.getInstance(), new CCPayType("alipay_mobile", "支付宝", CCPayConstant.COCO_TYPE.COCO_ALI));
        Activity priority = open("cc_pay_page_priority");
        assertEquals("支付金额：6元", text(priority, "pay_money"));
        assertEquals("使用支付宝支付", text(priority, "pay_priority_btn"));
        assertNotNull(Host.<ImageView>view(priority, "pay_type_icon").getDrawable());
        click(priority, "pay_other_btn");
        assertEquals("cc_pay_page_selectpayment", pageName(next()));

        // A fresh priority page whose main button pays with the cached method, as the order's
        // payment_type shows.
        click(open("cc_pay_page_priority"), "pay_priority_btn");
        Activity failed = next();
        assertEquals("alipay_mobile", lastRequest("/billing/services/").getString("payment_type"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void cocoPageShowsTheBalanceAndPaysWithCoins() throws Exception {
        selectPage("6", "10");
        Activity coco = open("cc_pay_page_coco");
        // Shows the 10 coins written by selectPage and the price of 6. Paying sends the same /p/r
        // payload as the select page's coco button.
        assertEquals("平台币余额：10", text(coco, "pay_coco_balance"));
        assertEquals("支付金额：6元", text(coco, "pay_coco_money"));
        click(coco, "pay_coco_btn");
        Activity failed = next();
        assertTrue(lastSent("/p/r").contains("28=" + uid + "&29=6&"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void gameCardThenDenominationThenCardNumberAndPassword() throws Exception {
        PayApi.payList = new String[][] {{"qq_card", "Q币卡"}, {"junnet_card", "骏网卡"}};
        selectPage("6", "0");
        Activity cards = open("cc_pay_page_game_card");
        assertEquals("支付金额：6元", text(cards, "pay_money"));
        // One labelled entry per offered card type, in list order; the third slot is hidden
        // because only two types are offered.
        assertEquals("Q币卡>>", text(cards, "cc_game_card_0"));
        assertEquals("骏网卡>>", text(cards, "cc_game_card_1"));
        assertEquals(View.GONE, view(cards, "cc_game_card_2").getVisibility());
        click(cards, "cc_game_card_0");

        Activity deno = next(); // Q币卡: 5, 10, 15, 20, 30, ...: the first four that cover 6
        assertEquals("10元面额卡", text(deno, "cc_pay_deno_0"));
        assertEquals("30元面额卡", text(deno, "cc_pay_deno_3"));
        click(deno, "cc_pay_deno_0");

        Activity input = next();
        // The chosen card value and the price are shown together; the card value, 10, goes out as
        // cardAmt.
        assertEquals("充值卡面额：10元，支付金额：6元", text(input, "cc_pay_card_text"));
        // An empty number is refused before the password is checked; neither check sends a
        // request.
        click(input, "cc_card_submit");
        assertEquals("卡号不能为空", text(input, "errorinfo_page"));
        type(input, "cc_input_edit_num", "1234567890");
        click(input, "cc_card_submit");
        assertEquals("密码不能为空", text(input, "errorinfo_page"));
        type(input, "cc_input_edit_pwd", "87654321");
        click(input, "cc_card_submit");
        Activity failed = next();
        // the card's number and password go to the server, not to the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("1234567890") || l.msg.contains("87654321")));
        JSONObject order = lastRequest("/billing/services/");
        assertEquals("prepaid_card", order.getString("payment_type"));
        assertEquals("qq_card", order.getString("cardtype"));
        assertEquals("1234567890", order.getString("cardnum"));
        assertEquals("87654321", order.getString("cardpass"));
        assertEquals("10", order.getString("cardAmt"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void malformedPayListOrCardOrderReplyEndsThePayWithAFailure() throws Exception {
        PayApi.payList = new String[][] {{"qq_card", "Q币卡"}};
        // The malformed flag spoils both the pay-list reply and the card-order reply.
        PayApi.malformed = true;
        selectPage("6", "0");
        // selectPage still opens its page, but the logged message is the list error instead of the
        // signature refusal.
        assertEquals("支付列表错误", lastMessage());

        click(open("cc_pay_page_game_card"), "cc_game_card_0");
        click(next(), "cc_pay_deno_0");
        Activity input = next();
        type(input, "cc_input_edit_num", "1234567890");
        type(input, "cc_input_edit_pwd", "87654321");
        click(input, "cc_card_submit");
        // The card order with a malformed reply ends on the failed page with the general message,
        // closed like any other failure.
        closeFailedPage(next(), "支付失败");
    }
}
