package com.dalvomex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.WeChat;
import com.dorsatra.zkdrdxy.zy.server.ShareApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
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

    /** the game's activity in an app that ships no share config asset */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // Returning the system's assets hides the app's own asset files, so the SDK finds no
            // share config.
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * Codes come from the SDK's callback while Wait.until polls the list, so a copy-on-write list
     * is used.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeChat.install(activity);
    }

    @After
    public void tearDown() {
        ShareApi.games.clear();
        DalvoMexUtils.getInstance().IsBeta = false;
    }

    private void init(Activity game) {
        // Clearing first makes the wait stop on this init's first code. The tests then compare the
        // whole list, so any extra code reported by then fails them.
        codes.clear();
        CKUnionShareSDK.getInstance().CKUnionShareSDKInit(game, (code, msg) -> codes.add(code));
        Wait.until("init code", () -> !codes.isEmpty());
    }

    @Test
    public void initFetchesTheShareParamsAndRegistersWithWeChat() throws Exception {
        ShareApi.games.put("3001", "wx-share-app");
        init(activity);

        assertEquals(Arrays.asList(2101), codes);
        // The last recorded request is taken because earlier inits may have sent their own.
        List<StandInServer.Request> sent = StandInServer.start().requestsTo("/api/share/params");
        JSONObject body = new JSONObject(sent.get(sent.size() - 1).text());
        assertEquals("3001", body.getString("gameid"));
        assertEquals("1001", body.getString("channelid"));
        assertEquals(StandInServer.base() + "/link/3001/1001/", CKUnionShareSDK.getInstance().CKUnionShareSDKUniversal_Link());
        assertEquals("[\"wechat\"]", CKUnionShareSDK.getInstance().CKUnionShareSDKIncludeChannel());
        // Registration with WeChat shows up as a broadcast whose _mmessage_content extra carries
        // the registerapp URI with the app id from the server.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "weixin://registerapp?appid=wx-share-app".equals(i.getStringExtra("_mmessage_content"))));
    }

    @Test
    public void initOfAnUnknownGameOrWithTheServerDownReports2102AndWithoutShareType1001() {
        // No game is registered, so the server knows no 3001 and init reports 2102.
        init(activity);
        assertEquals(Arrays.asList(2102), codes);

        String server = System.getProperty("sdk.server");
        // Port 1 on localhost refuses connections, so the server-down case also gives 2102. The
        // finally block restores the property for later tests.
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        try {
            init(activity);
        } finally {
            System.setProperty("sdk.server", server);
        }
        assertEquals(Arrays.asList(2102), codes);

        // An activity without the share config asset fails earlier, with 1001.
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

        // The share leaves as an activity start aimed at the WeChat package. The request travels
        // in the intent extras, which Req rebuilds.
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("weixin://sendreq?appid=wx-share-app", toWeChat.getStringExtra("_mmessage_content"));
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Title", req.message.title);
        assertEquals("Text", req.message.description);
        // The thumb travels as encoded bytes and the image as a file path. Decoding both checks
        // that the sizes 8x6 and 40x30 came through.
        Bitmap sentThumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertArrayEquals(new int[] {8, 6}, new int[] {sentThumb.getWidth(), sentThumb.getHeight()});
        Bitmap sentImage = BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath);
        assertArrayEquals(new int[] {40, 30}, new int[] {sentImage.getWidth(), sentImage.getHeight()});

        // WeChat answers: the user cancelled
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // -2 is the cancel code. The answer carries the request's transaction, and the listener
        // then gets "-2 cancel".
        resp.errCode = -2;
        resp.transaction = req.transaction;
        WeChat.answer(activity, resp);
        assertEquals(Arrays.asList("-2 cancel"), results);
    }
}
