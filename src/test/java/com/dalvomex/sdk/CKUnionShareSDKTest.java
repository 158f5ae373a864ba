package com.dalvomex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.ShareApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.dorsatra.zkdrdxy.zy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class CKUnionShareSDKTest {

    /** WeChat's signing certificate, which the WeChat SDK checks before it talks to the app */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** the game's activity in an app that ships no share config asset */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone has WeChat
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    @After
    public void tearDown() {
        ShareApi.games.clear();
        DalvoMexUtils.getInstance().IsBeta = false;
    }

    private void init(Activity game) {
        codes.clear();
        CKUnionShareSDK.getInstance().CKUnionShareSDKInit(game, (code, msg) -> codes.add(code));
        Wait.until("init code", () -> !codes.isEmpty());
    }

    @Test
    public void initFetchesTheShareParamsAndRegistersWithWeChat() throws Exception {
        ShareApi.games.put("3001", "wx-share-app");
        init(activity);

        assertEquals(Arrays.asList(2101), codes);
        List<StandInServer.Request> sent = StandInServer.start().requestsTo("/api/share/params");
        JSONObject body = new JSONObject(sent.get(sent.size() - 1).text());
        assertEquals("3001", body.getString("gameid"));
        assertEquals("1001", body.getString("channelid"));
        assertEquals(StandInServer.base() + "/link/3001/1001/", CKUnionShareSDK.getInstance().CKUnionShareSDKUniversal_Link());
        assertEquals("[\"wechat\"]", CKUnionShareSDK.getInstance().CKUnionShareSDKIncludeChannel());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "weixin://registerapp?appid=wx-share-app".equals(i.getStringExtra("_mmessage_content"))));
    }

    @Test
    public void initOfAnUnknownGameReports2102AndWithoutShareType1001() {
        init(activity);
        assertEquals(Arrays.asList(2102), codes);

        init(Robolectric.buildActivity(NoConfigActivity.class).setup().get());
        assertEquals(Arrays.asList(1001), codes);
    }

    @Test
    public void imageShareSendsTheMessageToWeChatAndItsAnswerReachesTheListener() {
        ShareApi.games.put("3001", "wx-share-app");
        init(activity);
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Bitmap thumb = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        List<String> results = new CopyOnWriteArrayList<>();
        CKUnionShareSDK.getInstance().CKUnionShareSDKImage(activity, "wechat", "Title", "Text", image, thumb,
                SendMessageToWX.Req.WXSceneTimeline, (code, msg) -> results.add(code + " " + msg));

        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("weixin://sendreq?appid=wx-share-app", toWeChat.getStringExtra("_mmessage_content"));
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Title", req.message.title);
        assertEquals("Text", req.message.description);
        Bitmap sentThumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertArrayEquals(new int[] {8, 6}, new int[] {sentThumb.getWidth(), sentThumb.getHeight()});
        Bitmap sentImage = BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath);
        assertArrayEquals(new int[] {40, 30}, new int[] {sentImage.getWidth(), sentImage.getHeight()});

        // WeChat answers: the user cancelled
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -2;
        resp.transaction = req.transaction;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        MMessageActV2.send(activity, answer);
        Intent fromWeChat = shadowOf(activity).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        assertEquals(Arrays.asList("-2 cancel"), results);
    }
}
