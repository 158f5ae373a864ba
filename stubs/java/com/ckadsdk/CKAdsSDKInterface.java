// Stand-in for the ad host (com.ckadsdk, the union ad SDK that loads com.ixdetix.sdk.PlatformAds):
// holds the game's ad config that the host sets up and records every init and reward code it receives.
package com.ckadsdk;

import java.util.ArrayList;
import java.util.List;

public class CKAdsSDKInterface {
    private static CKAdsSDKInterface instance;

    /** Codes received through CKSDKADInitCallBack and CKSDKAdsRewardCallBack, in order. */
    public final List<Integer> initCodes = new ArrayList<>();
    public final List<Integer> rewardCodes = new ArrayList<>();

    private CKAdSDKConfigData params;
    private String channel;
    private String adChannel;
    private String gameName;
    private String gameId;
    private int screenOrientation;

    public static synchronized CKAdsSDKInterface getInstance() {
        if (instance == null) {
            instance = new CKAdsSDKInterface();
        }
        return instance;
    }

    /** The host's part: params holds TTAPP_ID; screenOrientation 0 is landscape. */
    public void setConfig(CKAdSDKConfigData params, String channel, String adChannel, String gameName,
                          String gameId, int screenOrientation) {
        this.params = params;
        this.channel = channel;
        this.adChannel = adChannel;
        this.gameName = gameName;
        this.gameId = gameId;
        this.screenOrientation = screenOrientation;
    }

    public CKAdSDKConfigData getSDKParams() {
        return params;
    }

    public String getCurrChannel() {
        return channel;
    }

    public String getCKAdchannel() {
        return adChannel;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameID() {
        return gameId;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void CKSDKADInitCallBack(int code, String msg) {
        initCodes.add(code);
    }

    public void CKSDKAdsRewardCallBack(int code, String msg) {
        rewardCodes.add(code);
    }
}
