// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk, not served on Maven Central): one reward video of an ad unit.
// No network serves ads here: a load for a non-empty ad unit id loads and caches, an empty one fails; a shown ad
// plays to its end at once (shown, video complete, reward verified with the slot's custom data, closed).
// Results come on the main looper.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.ArrayList;
import java.util.List;

public class GMRewardAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> loadInfos = new ArrayList<>();
    private final String adUnitId;
    private GMAdSlotRewardVideo adSlot;
    private GMRewardedAdListener listener;
    private GMRewardedAdListener playAgainListener;
    private boolean ready;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        adSlot = slot;
        main.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadInfos.add("load failed: empty ad unit id");
                callback.onRewardVideoLoadFail(new AdError(1, "empty ad unit id"));
                return;
            }
            loadInfos.add("loaded " + adUnitId);
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener l) {
        listener = l;
    }

    public void setRewardPlayAgainListener(GMRewardedAdListener l) {
        playAgainListener = l;
    }

    public void showRewardAd(Activity activity) {
        final GMRewardedAdListener l = listener;
        final boolean wasReady = ready;
        ready = false;
        main.post(() -> {
            if (!wasReady) {
                l.onRewardedAdShowFail(new AdError(2, "ad not ready"));
                return;
            }
            l.onRewardedAdShow();
            l.onVideoComplete();
            l.onRewardVerify(new RewardItem(true, adSlot.getCustomData()));
            l.onRewardedAdClosed();
        });
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    public void destroy() {
        ready = false;
        listener = null;
        playAgainListener = null;
    }
}
