package com.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ck.sdk.CKGameActivity;
import com.ck.sdk.CKPayGoods;
import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.SDKConfigData;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.PayApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.pay.core.CCPayListManager;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.ui.CCActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class PayTest {

    private static final String UID = "pay-user";
    private static final String[][] LIST = {{"alipay_mobile", "支付宝"}, {"wx_wap_new", "微信"}, {"coco_coin", "coco币"}};

    private Activity game;
    private ActivityController<CCActivity> page;

    @Before
    public void setUp() {
        StandInServer.start();
        CKUnionSDK.getInstance().clear();
        CCSystem.getInstance().setLoginedUser(null);
        PayApi.payList = LIST;
        PayApi.coins.clear();
        // Robolectric's default network has no type name, which a device's always has
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ReflectionHelpers.setField(net.getActiveNetworkInfo(), "mTypeName", "WIFI");
        game = hostInits("0");
    }

    /** what the host does: build its game activity and init the plug-in */
    private static Activity hostInits(String cocoAuth) {
        Activity game = Robolectric.buildActivity(CKGameActivity.class).setup().get();
        Map<String, String> config = new HashMap<>();
        config.put("appid", "1001");
        config.put("ChannelID", "2001");
        config.put("COCOAuthSDK", cocoAuth);
        PlatformSDK.getInstance().initSDK(game, new SDKConfigData(config));
        Wait.until("init code", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        CKUnionSDK.getInstance().clear();
        return game;
    }

    // TODO until the login helper lands: the third-party user path of CCPay.startThirdPay
    private static void logIn() {
        CCSystem.getInstance().setLoginInfo(UID);
    }

    private void hostPays(String price) {
        PlatformSDK.getInstance().pay(game, new CKPayGoods("order-7", "gem-60", "60钻石", "60 gems", price));
    }

    private static List<Integer> payCodes() {
        return CKUnionSDK.getInstance().codes("pay");
    }

    /** the last result the plug-in got from the pay SDK (PlatformSDK logs it) */
    private static JSONObject lastResult() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CKSDKLog.coco");
        return new JSONObject(logs.get(logs.size() - 1).msg);
    }

    /** what the SDK sent last to this path, undone from its wire form */
    private static String lastSent(String path) throws Exception {
        List<StandInServer.Request> rs = StandInServer.start().requestsTo(path);
        return PayApi.decode(new JSONObject(rs.get(rs.size() - 1).text()).getString("data"));
    }

    private static JSONObject lastRequest(String path) throws Exception {
        return new JSONObject(lastSent(path));
    }

    /** what the pay list does once its sign passes (CCPayManager.getPayList): the test stands in for the check */
    private static void passCheck(String coins) throws Exception {
        Field f = CCPayManager.class.getDeclaredField("_cococoin");
        f.setAccessible(true);
        f.set(CCPayManager.getInstance(), coins);
        JSONArray list = new JSONArray();
        for (String[] type : PayApi.payList) {
            list.put(new JSONObject().put("type_ename", type[0]).put("type_cname", type[1]));
        }
        CCPayListManager.getInstance().clean();
        CCPayListManager.getInstance().makeAllList(list.toString());
        CCPayListManager.getInstance().setCoco_coin(CCPayManager.getInstance().getCocoPay());
    }

    /** the host pays, the list's check refuses, then the pay list's own next step opens the select page */
    private CCActivity selectPage(String price, String coins) throws Exception {
        logIn();
        hostPays(price);
        Wait.until("signature refusal", () -> !payCodes().isEmpty());
        CKUnionSDK.getInstance().clear();
        passCheck(coins);
        CCPayManager.getInstance().go("cc_pay_page_selectpayment", null);
        return follow();
    }

    /** builds the CCActivity that the code started last */
    private CCActivity follow() {
        Wait.until("next page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(CCActivity.class, next).setup();
        return page.get();
    }

    private <T extends View> T view(Activity a, String id) {
        return view(a.getWindow().getDecorView(), id);
    }

    private <T extends View> T view(View root, String id) {
        T v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    private static String pageName(Activity a) {
        return a.getIntent().getStringExtra("name");
    }

    /** on the pay-failed page: its message, then "确定" ends the pay with it */
    private void closeFailedPage(CCActivity failed, String msg) throws Exception {
        assertEquals("cc_pay_page_payfailed", pageName(failed));
        assertEquals(msg, failed.getIntent().getStringExtra("msg"));
        view(failed, "close_payfailed").performClick();
        Wait.until("pay code", () -> !payCodes().isEmpty());
        assertEquals(Collections.singletonList(12), payCodes());
        assertEquals(msg, lastResult().getString("cc_msg"));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void payWithoutLoginOrWithBadGoodsFails() throws Exception {
        hostPays("6");
        Wait.until("pay code", () -> !payCodes().isEmpty());
        assertEquals(Collections.singletonList(12), payCodes());
        assertEquals("用户未登录", lastResult().getString("cc_msg"));

        logIn();
        for (String price : Arrays.asList("", "0", "1234567890")) {
            CKUnionSDK.getInstance().clear();
            hostPays(price);
            Wait.until("pay code", () -> !payCodes().isEmpty());
            assertEquals(price, Collections.singletonList(12), payCodes());
            assertEquals("参数错误", lastResult().getString("cc_msg"));
        }
        CKUnionSDK.getInstance().clear();
        PlatformSDK.getInstance().pay(game, new CKPayGoods("order-7", "gem-60", "60钻石", "", "6"));
        Wait.until("pay code", () -> !payCodes().isEmpty());
        assertEquals(Collections.singletonList(12), payCodes());
        assertTrue(StandInServer.start().requestsTo("/p/gp").stream().noneMatch(r -> r.text().contains(UID)));
    }

    @Test
    public void payListComesBackAndItsSignatureIsRefused() throws Exception {
        int asked = StandInServer.start().requestsTo("/p/gp").size();
        logIn();
        hostPays("6");
        Wait.until("pay code", () -> !payCodes().isEmpty());
        assertEquals(asked + 1, StandInServer.start().requestsTo("/p/gp").size());
        JSONObject request = lastRequest("/p/gp");
        assertEquals(UID, request.getString("user_id"));
        assertEquals("1001", request.getString("app_id"));
        assertEquals(Collections.singletonList(12), payCodes());
        assertEquals("验签失败", lastResult().getString("cc_msg"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void selectPageShowsTheGoodsAndOnlyTheOfferedMethodsAndCloseCancels() throws Exception {
        PayApi.payList = new String[][] {LIST[0], LIST[2]};
        CCActivity select = selectPage("6", "5"); // coco listed, but 5 coins are short of 6
        assertEquals("商品名称：60钻石", this.<TextView>view(select, "cc_pay_name").getText().toString());
        assertEquals("6.0", this.<TextView>view(select, "cc_pay_money").getText().toString());
        assertEquals(View.VISIBLE, view(select, "cc_alipay_btn").getVisibility());
        assertEquals(View.GONE, view(select, "cc_wx_btn").getVisibility());
        assertEquals(View.GONE, view(select, "cc_coco_btn").getVisibility());

        view(select, "btn_close").performClick();
        Wait.until("pay code", () -> !payCodes().isEmpty());
        assertEquals(Collections.singletonList(13), payCodes());
        assertTrue(select.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidAndThePayFailsAndIsPreselectedNextTime() throws Exception {
        CCActivity select = selectPage("6", "0");
        RadioButton ali = view(select, "cc_alipay_btn");
        assertFalse(ali.isChecked());
        ali.performClick();
        view(select, "ed_paybutn").performClick();
        CCActivity failed = follow();
        JSONObject order = lastRequest("/billing/services/");
        assertEquals("alipay_mobile", order.getString("payment_type"));
        assertEquals("6", order.getString("total_fee"));
        assertEquals(UID, order.getString("user_id"));
        closeFailedPage(failed, "支付失败");

        CKUnionSDK.getInstance().clear();
        select = selectPage("6", "0");
        assertTrue(this.<RadioButton>view(select, "cc_alipay_btn").isChecked());
    }

    @Test
    public void wechatH5OrderIsQueriedOnReturnAndNotPaidFails() throws Exception {
        CCActivity select = selectPage("6", "0");
        view(select, "cc_wx_btn").performClick();
        view(select, "ed_paybutn").performClick();
        Wait.until("order", () -> CCPayManager.getInstance().getPayInfo()._orderid != null
                && PayApi.orders.containsKey(CCPayManager.getInstance().getPayInfo()._orderid));
        assertEquals("wx_wap_new", lastRequest("/billing/services/").getString("payment_type"));
        // the H5 page is read over HTTPS only, so the stand-in's address is refused with a notice
        Wait.until("notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "无法使用微信支付".equals(((TextView) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_msg2")).getText().toString()));
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ed_loginbutn").performClick();

        // as when the user comes back from WeChat's H5 page: the order's state is asked for
        CCActivity.setWX_WAP(true);
        page.pause().resume();
        CCActivity failed = follow();
        assertEquals(CCPayManager.getInstance().getPayInfo()._orderid, lastRequest("/p/gwxos").getString("order_id"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void cocoPayIsAnsweredUnpaidAndFails() throws Exception {
        CCActivity select = selectPage("6", "10");
        view(select, "cc_coco_btn").performClick();
        view(select, "ed_paybutn").performClick();
        CCActivity failed = follow();
        String sent = lastSent("/p/r");
        assertTrue(sent, sent.contains("28=" + UID + "&29=6&"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void payFailedPageGoesBackOrClosesWithItsOwnFailureOnce() throws Exception {
        selectPage("6", "0");
        CCPayManager.getInstance().goPayFail("下单失败");
        view(follow(), "btn_back").performClick();
        assertEquals("cc_pay_page_selectpayment", pageName(follow()));

        CCPayManager.getInstance().goPayFail("下单失败");
        CCActivity failed = follow();
        view(failed, "btn_close").performClick();
        Wait.idle(100);
        assertEquals(Collections.singletonList(12), payCodes());
        assertEquals("下单失败", lastResult().getString("cc_msg"));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void priorityPagePaysWithTheLastMethodOrOffersTheOthers() throws Exception {
        selectPage("6", "0");
        // what the pay cache gives: the method that paid last
        Field cache = CCPayManager.class.getDeclaredField("_payCache");
        cache.setAccessible(true);
        cache.set(CCPayManager.getInstance(), new CCPayType("alipay_mobile", "支付宝", CCPayConstant.COCO_TYPE.COCO_ALI));
        CCPayManager.getInstance().go("cc_pay_page_priority", null);
        CCActivity priority = follow();
        assertEquals("支付金额：6元", this.<TextView>view(priority, "pay_money").getText().toString());
        assertEquals("使用支付宝支付", this.<Button>view(priority, "pay_priority_btn").getText().toString());
        assertNotNull(this.<ImageView>view(priority, "pay_type_icon").getDrawable());
        view(priority, "pay_other_btn").performClick();
        assertEquals("cc_pay_page_selectpayment", pageName(follow()));

        CCPayManager.getInstance().go("cc_pay_page_priority", null);
        view(follow(), "pay_priority_btn").performClick();
        CCActivity failed = follow();
        assertEquals("alipay_mobile", lastRequest("/billing/services/").getString("payment_type"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void cocoPageShowsTheBalanceAndPaysWithCoins() throws Exception {
        selectPage("6", "10");
        CCPayManager.getInstance().go("cc_pay_page_coco", null);
        CCActivity coco = follow();
        assertEquals("平台币余额：10", this.<TextView>view(coco, "pay_coco_balance").getText().toString());
        assertEquals("支付金额：6元", this.<TextView>view(coco, "pay_coco_money").getText().toString());
        view(coco, "pay_coco_btn").performClick();
        CCActivity failed = follow();
        assertTrue(lastSent("/p/r").contains("28=" + UID + "&29=6&"));
        closeFailedPage(failed, "支付失败");
    }

    @Test
    public void gameCardThenDenominationThenCardNumberAndPassword() throws Exception {
        PayApi.payList = new String[][] {{"qq_card", "Q币卡"}, {"junnet_card", "骏网卡"}};
        selectPage("6", "0");
        CCPayManager.getInstance().go("cc_pay_page_game_card", null);
        CCActivity cards = follow();
        assertEquals("支付金额：6元", this.<TextView>view(cards, "pay_money").getText().toString());
        assertEquals("Q币卡>>", this.<Button>view(cards, "cc_game_card_0").getText().toString());
        assertEquals("骏网卡>>", this.<Button>view(cards, "cc_game_card_1").getText().toString());
        assertEquals(View.GONE, view(cards, "cc_game_card_2").getVisibility());
        view(cards, "cc_game_card_0").performClick();

        CCActivity deno = follow(); // Q币卡: 5, 10, 15, 20, 30, ...: the first four that cover 6
        assertEquals("10元面额卡", this.<Button>view(deno, "cc_pay_deno_0").getText().toString());
        assertEquals("30元面额卡", this.<Button>view(deno, "cc_pay_deno_3").getText().toString());
        view(deno, "cc_pay_deno_0").performClick();

        CCActivity input = follow();
        assertEquals("充值卡面额：10元，支付金额：6元", this.<TextView>view(input, "cc_pay_card_text").getText().toString());
        TextView error = view(input, "errorinfo_page");
        view(input, "cc_card_submit").performClick();
        assertEquals("卡号不能为空", error.getText().toString());
        this.<EditText>view(input, "cc_input_edit_num").setText("1234567890");
        view(input, "cc_card_submit").performClick();
        assertEquals("密码不能为空", error.getText().toString());
        this.<EditText>view(input, "cc_input_edit_pwd").setText("4321");
        view(input, "cc_card_submit").performClick();
        CCActivity failed = follow();
        JSONObject order = lastRequest("/billing/services/");
        assertEquals("prepaid_card", order.getString("payment_type"));
        assertEquals("qq_card", order.getString("cardtype"));
        assertEquals("1234567890", order.getString("cardnum"));
        assertEquals("4321", order.getString("cardpass"));
        assertEquals("10", order.getString("cardAmt"));
        closeFailedPage(failed, "支付失败");
    }
}
