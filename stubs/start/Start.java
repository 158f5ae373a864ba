/*
 * The start: does the host's part and no more, under Robolectric. It starts the stand-in server,
 * builds the host's game activity, inits PlatformSDK and logs in with the host's config, builds the
 * page the login opens and prints it, then inits the ad plug-in and plays a reward video, and inits
 * the share plug-in. The host stand-in (CKUnionSDK) prints each callback it gets. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck.sdk.CKGameActivity;
import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.SDKConfigData;
import com.ckadsdk.ADModel;
import com.ckadsdk.CKAdSDKConfigData;
import com.ckadsdk.CKAdsSDKInterface;
import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.dalvomex.sdk.CKUnionShareSDK;
import com.dorsatra.zkdrdxy.zy.Wait;
import com.dorsatra.zkdrdxy.zy.server.ShareApi;
import com.dorsatra.zkdrdxy.zy.server.StandInServer;
import com.ixdetix.sdk.PlatformAds;
import com.platform.sdk.PlatformSDK;
import com.rentebex.sdk.ui.CCActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class Start {

    @Test
    public void start() {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(CKGameActivity.class).setup().get();
        Map<String, String> config = new HashMap<>();
        config.put("appid", "1001");
        config.put("ChannelID", "2001");
        PlatformSDK.getInstance().initSDK(activity, new SDKConfigData(config));
        Wait.until("init", () -> !CKUnionSDK.getInstance().codes("init").isEmpty());
        PlatformSDK.getInstance().login(activity, new SDKConfigData(config));

        Intent[] next = new Intent[1];
        Wait.until("the login page", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Activity page = Robolectric.buildActivity(CCActivity.class, next[0]).setup().get();
        StringBuilder texts = new StringBuilder();
        collect(page.getWindow().getDecorView(), texts);
        System.out.println("page " + next[0].getStringExtra("name") + ":" + texts);

        CKAdsSDKInterface adHost = CKAdsSDKInterface.getInstance();
        adHost.setConfig(new CKAdSDKConfigData(Collections.singletonMap("TTAPP_ID", "5001121")), "1001", "1001_20001", "Zy", "3001", 0);
        PlatformAds ads = new PlatformAds(activity);
        ads.CKAdReward(new ADModel("948000001", "u42"));
        ShadowLooper.idleMainLooper();
        System.out.println("ad init " + adHost.initCodes + ", reward " + adHost.rewardCodes);

        ShareApi.games.put("3001", "wx-share-app-id");
        String[] share = new String[1];
        CKUnionShareSDK.getInstance().CKUnionShareSDKInit(activity, (code, msg) -> share[0] = code + " " + msg);
        Wait.until("share init", () -> share[0] != null);
        System.out.println("share init " + share[0]);
    }

    /** the texts (and hints) of the shown views, in layout order */
    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                texts.append(" [").append(s).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
