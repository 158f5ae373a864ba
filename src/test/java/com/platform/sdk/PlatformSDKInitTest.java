/*
 * Drives the plug-in's start-up as a host app would: each test builds a CKGameActivity, calls
 * PlatformSDK.initSDK with fixed app and channel ids, then polls until CKUnionSDK has recorded an
 * init code. AccountApi's static switches choose how the params request is answered, so a test
 * sets them before hostInits and tearDown puts them back. Besides the init result, the tests check
 * what init leaves behind: the QQ and WeChat ids and flag in CCSystem, the saved header image, and
 * the device id in its file and preference record, including their repair when broken.
 */
package com.platform.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.ck.sdk.CKGameActivity;
import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.SDKConfigData;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dorsatra.zkdrdxy.zy.server.AccountApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.rentebex.sdk.CCSDKUniqueID;
import com.rentebex.sdk.analyse.CCUniqueID;
import com.rentebex.sdk.core.CCSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class PlatformSDKInitTest {

    @Before
    public void setUp() {
        StandInServer.start();
        // Clears the host record so that codes("init") lists only what this test's init reports.
        CKUnionSDK.getInstance().clear();
    }

    @After
    public void tearDown() {
        // The switches are static and outlive a test, so they return to their defaults here;
        // otherwise one test's error status or missing params would fail the next.
        AccountApi.paramsStatus = 0;
        AccountApi.paramsMissing = false;
        AccountApi.qqType = "0";
    }

    /** what the host does: build its game activity and init the plug-in */
    private static void hostInits() {
        Activity game = Robolectric.buildActivity(CKGameActivity.class).setup().get();
        Map<String, String> config = new HashMap<>();
        config.put("appid", "1001");
        config.put("ChannelID", "2001");
        PlatformSDK.getInstance().initSDK(game, new SDKConfigData(config));
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Polls done every 20 ms for up to 15 s, idling the main looper each pass so posted
        // callbacks run; a start at time t gives a deadline of t+15000, and the first check after
        // it fails with "timed out waiting for ...".
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void initReportsSuccessTakesTheSwitchesAndSavesTheHeaderImage() throws Exception {
        AccountApi.qqType = "1";
        hostInits();

        await("init code", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        assertEquals(Collections.singletonList(1), CKUnionSDK.getInstance().codes("init"));
        // With qqType "1", the server's answer turns CCSystem.qq_params_type on and copies both
        // app ids into CCSystem.
        assertTrue(CCSystem.qq_params_type);
        assertEquals(AccountApi.qqAppId, CCSystem.app_id_qq);
        assertEquals(AccountApi.wxAppId, CCSystem.app_id_wx);

        // The image gets its own wait because the init code can be recorded before IMAGE_PATH is
        // filled; the file must sit under joyCache/sdk/image and hold exactly
        // AccountApi.HEADER_IMAGE.
        await("header image", () -> !CCSystem.IMAGE_PATH.isEmpty());
        File image = new File(CCSystem.IMAGE_PATH);
        assertTrue(image.getPath(), image.getPath().endsWith("/joyCache/sdk/image/cc_header.bmp"));
        assertArrayEquals(AccountApi.HEADER_IMAGE, Files.readAllBytes(image.toPath()));
    }

    @Test
    public void initReportsFailureWhenTheServerAnswersAnErrorOrLeavesOutTheParams() throws Exception {
        AccountApi.paramsStatus = 500;
        hostInits();

        await("init code", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        assertEquals(Arrays.asList(2), CKUnionSDK.getInstance().codes("init"));

        // Status goes back to 0 so the second init can fail only through the missing params, and
        // clear() drops the first code so the list again holds one entry.
        AccountApi.paramsStatus = 0;
        AccountApi.paramsMissing = true;
        CKUnionSDK.getInstance().clear();
        hostInits();
        await("init code", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        assertEquals(Arrays.asList(2), CKUnionSDK.getInstance().codes("init"));
    }

    /** the device id the last init request sent */
    private static String sentDeviceId() {
        List<StandInServer.Request> sent = StandInServer.start().requestsTo("/1/app/params");
        // The last request to /1/app/params is the newest init; a missing dvid field gives "",
        // which the callers' isEmpty checks reject.
        return sent.get(sent.size() - 1).form().getOrDefault("dvid", "");
    }

    @Test
    public void theDeviceIdIsKeptInTheAppsOwnFolderAndABrokenRecordGetsANewOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Empties the cached id so that init reads or creates it from storage instead of reusing
        // one from an earlier test.
        ReflectionHelpers.setStaticField(CCSDKUniqueID.class, "mUniqId", "");
        hostInits();
        await("init code", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        assertFalse(sentDeviceId().isEmpty());
        Context app = RuntimeEnvironment.getApplication();
        // The id file clog must be in the app's own DCIM and MUSIC folders and in neither public
        // folder.
        for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MUSIC}) {
            assertTrue(dir, new File(app.getExternalFilesDir(dir), "clog").isFile());
            assertFalse(dir, new File(Environment.getExternalStoragePublicDirectory(dir), "clog").exists());
        }

        // a broken record beside a good one: a new id, written back (for the SDK and for analytics)
        File idFile = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "clog");
        Files.write(idFile.toPath(), "broken".getBytes());
        ReflectionHelpers.setStaticField(CCSDKUniqueID.class, "mUniqId", "");
        CKUnionSDK.getInstance().clear();
        hostInits();
        await("init code", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        assertFalse(sentDeviceId().isEmpty());
        // The replacement id is the one sent as dvid, and it is written back as JSON with a uniqid
        // field.
        assertEquals(sentDeviceId(), new JSONObject(new String(Files.readAllBytes(idFile.toPath()))).getString("uniqid"));

        SharedPreferences prefs = app.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
        prefs.edit().putString("cocouid", "broken").commit();
        // CCUniqueID keeps its own cache, reset to null here, so getUniqId has to read the broken
        // cocouid preference and replace it with a JSON record holding the id it returns.
        ReflectionHelpers.setStaticField(CCUniqueID.class, "mUniqId", null);
        String id = new CCUniqueID().getUniqId(app);
        assertFalse(TextUtils.isEmpty(id));
        assertEquals(id, new JSONObject(prefs.getString("cocouid", "")).getString("uniqid"));
    }
}
