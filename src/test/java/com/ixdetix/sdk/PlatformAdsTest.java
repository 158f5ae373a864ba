/*
 * Tests PlatformAds against the CKAdsSDKInterface singleton, which records the codes PlatformAds
 * reports in initCodes and rewardCodes. setUp hands the host a config and resets its lists, and it
 * builds a fresh Activity for each test. The tests check that construction hands the host's app
 * id, name, channels and the device's ANDROID_ID to GMMediationAdSdk and reports 2101. They also
 * check that a reward reports 2201 then 2204, even when it is asked for before the config has
 * loaded, and that an empty ad id reports only 2203.
 */
package com.ixdetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.ckadsdk.ADModel;
import com.ckadsdk.CKAdSDKConfigData;
import com.ckadsdk.CKAdsSDKInterface;
import com.dorsatra.zkdrdxy.zy.AppRunner;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class PlatformAdsTest {

    /**
     * getInstance returns the same host in every test, so what it records carries over unless
     * cleared.
     */
    private final CKAdsSDKInterface host = CKAdsSDKInterface.getInstance();
    private Activity activity;

    @Before
    public void setUpHost() {
        // Each value handed over here comes back out of the GroMore config: TTAPP_ID as the app
        // id, "Zy" as the app name, "1001" as the channel and "1001_20001" as the sub-channel.
        host.setConfig(new CKAdSDKConfigData(Collections.singletonMap("TTAPP_ID", "5001121")),
                "1001", "1001_20001", "Zy", "3001", 0);
        // The host is shared, so its code lists are emptied before each test to make the
        // exact-list assertions hold.
        host.initCodes.clear();
        host.rewardCodes.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initHandsGroMoreTheHostConfigAndReports2101() {
        // Set before PlatformAds is built, so its construction can read it as the publisher DID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        new PlatformAds(activity);
        // Exactly one code, 2101, from construction alone.
        assertEquals(Arrays.asList(2101), host.initCodes);

        GMAdConfig config = GMMediationAdSdk.getConfig();
        assertEquals("5001121", config.getAppId());
        assertEquals("Zy", config.getAppName());
        assertEquals("a1b2c3", config.getPublisherDid());
        assertEquals("1001", config.getConfigUserInfoForSegment().getChannel());
        assertEquals("1001_20001", config.getConfigUserInfoForSegment().getSubChannel());
        // The config load finishes only once the main looper runs its queued tasks; the reward
        // test shows configLoadSuccess is false before that.
        ShadowLooper.idleMainLooper();
        assertTrue(GMMediationAdSdk.configLoadSuccess());
    }

    @Test
    public void rewardIsGrantedThenClosed() {
        PlatformAds ads = new PlatformAds(activity);
        // Idling first lets the config load before the reward is asked for.
        ShadowLooper.idleMainLooper();
        ads.CKAdReward(new ADModel("948000001", "u42"));
        ShadowLooper.idleMainLooper();
        // Order matters: 2201 comes before 2204.
        assertEquals(Arrays.asList(2201, 2204), host.rewardCodes);
    }

    @Test
    public void rewardWaitsForTheConfigAndAFailedLoadReports2203() {
        PlatformAds ads = new PlatformAds(activity);
        // The reward is asked for before the looper has run, while the config is still unloaded.
        ads.CKAdReward(new ADModel("948000001", "u42"));
        assertFalse(GMMediationAdSdk.configLoadSuccess());
        // Once idled, the waiting reward goes ahead and reports the same 2201 and 2204 as when the
        // config was already loaded.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2201, 2204), host.rewardCodes);

        // Cleared so only the codes of the failing load are compared.
        host.rewardCodes.clear();
        // An empty ad id makes the load fail, which reports 2203 alone.
        ads.CKAdReward(new ADModel("", "u42"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2203), host.rewardCodes);
    }
}
