package com.dorsatra.zkdrdxy.zy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.CKGameActivity;
import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.SDKConfigData;
import com.dorsatra.zkdrdxy.zy.server.AccountApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.server.Users;
import com.landerix.realnamesdk.RealNameSDK;
import com.platform.sdk.PlatformSDK;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdkmodel.util.CCCacheManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** The host's part for tests: the game activity, PlatformSDK's init and login, and driving the pages it opens. */
public final class Host {

    /** the game activity and the config of the last init */
    public static Activity game;
    public static Map<String, String> initConfig;

    private Host() {
    }

    /** the host's config: appid 1001, ChannelID 2001, COCOAuthSDK "0" (put "1" for the real-name path) */
    public static Map<String, String> config() {
        Map<String, String> config = new HashMap<>();
        config.put("appid", "1001");
        config.put("ChannelID", "2001");
        config.put("COCOAuthSDK", "0");
        return config;
    }

    /** init(config()) */
    public static Activity init() {
        return init(config());
    }

    /** starts the stand-in server, forgets earlier host calls and logins, builds the game activity and inits PlatformSDK with config; waits for init code 1 */
    public static Activity init(Map<String, String> config) {
        Host.initConfig = config;
        StandInServer.start();
        CKUnionSDK.getInstance().clear();
        CCSystem.phone_params_type = false;
        CCSystem.bind_type = false;
        CCSystem.getInstance().setLoginedUser(null);
        CCSystem.getInstance().setCallback(null);
        PlatformSDK.getInstance().coco = null;
        game = Robolectric.buildActivity(CKGameActivity.class).setup().get();
        String cache = CCCacheManager.getInstance(game).getAvailableMainPath() + "/joyCache/sdk/";
        new File(cache, "userCache").delete();
        new File(cache, "userCacheOne").delete();
        PlatformSDK.getInstance().initSDK(game, new SDKConfigData(config));
        Wait.until("init code", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        assertEquals("init code", 1, (int) CKUnionSDK.getInstance().codes("init").get(0));
        return game;
    }

    /** calls PlatformSDK.login with the init's config, as the host does, and returns the page it opens */
    public static CCActivity login() {
        PlatformSDK.getInstance().login(game, new SDKConfigData(initConfig));
        return (CCActivity) next();
    }

    /** logs in on the captcha page by a code sent to phone; returns after host login code 4 */
    public static void loginByCode(String phone) {
        Activity verify = askCode(login(), phone);
        type(verify, "et_yanzhengma", AccountApi.codes.get(phone));
        Wait.until("login code", () -> CKUnionSDK.getInstance().codes("login").contains(4));
    }

    /** a certified adult with this phone (one no other test uses) in the stand-in's store, logged in by code on the real-name path (COCOAuthSDK "1"); returns after the real-name login report */
    public static Users.User loginCertified(String phone) {
        Users.User u = Users.get("rn" + System.nanoTime());
        u.phone = phone;
        u.realName = "张三";
        u.idNumber = "110101199003071233";
        Map<String, String> config = config();
        config.put("COCOAuthSDK", "1");
        init(config);
        loginByCode(phone);
        Wait.until("the login report", () -> RealNameSDK.loginhttptimer == 0 && StandInServer.start()
                .requestsTo("/api/auth/log").stream().anyMatch(r -> r.text().contains(u.uid)));
        return u;
    }

    /** on the captcha page: accepts the terms, types phone, asks for a code; returns the verify page */
    public static Activity askCode(Activity captcha, String phone) {
        click(captcha, "cb_accept_eula");
        type(captcha, "et_phone", phone);
        click(captcha, "bt_get_captcha");
        return next();
    }

    /** waits for the next activity the game activity starts, builds it and returns it */
    public static Activity next() {
        Intent[] started = new Intent[1];
        Wait.until("a started activity", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the view with this id name */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity page, String id) {
        View v = page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
        if (v == null) {
            throw new AssertionError("no view " + id);
        }
        return (T) v;
    }

    /** the text of the view with this id name */
    public static String text(Activity page, String id) {
        return Host.<TextView>view(page, id).getText().toString();
    }

    /** clicks the view with this id name */
    public static void click(Activity page, String id) {
        view(page, id).performClick();
        Wait.idle(0);
    }

    /** types text into the view with this id name */
    public static void type(Activity page, String id, String text) {
        Host.<TextView>view(page, id).setText(text);
        Wait.idle(0);
    }
}
