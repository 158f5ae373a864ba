/*
 * Adapts IAdvert calls to the PlatformAdsSDK singleton: construction initialises the SDK with the
 * activity and CKAdsSDKInterface parameters, and CKAdReward starts a rewarded ad on that activity.
 */
package com.ixdetix.sdk;

import android.app.Activity;

import com.ckadsdk.ADModel;
import com.ckadsdk.CKAdsSDKInterface;
import com.ckadsdk.IAdvert;

public class PlatformAds implements IAdvert {

    private Activity context;

    public PlatformAds(Activity obj) {
        context = obj;

        initSDK();
    }

    public void CKAdSplsh(Activity obj, ADModel adModel) {



    }

    public void CKAdReward(ADModel adModel) {
        PlatformAdsSDK.getInstance().setAds(this.context, adModel);
    }

    public void initSDK() {
        PlatformAdsSDK.getInstance().initSDK(context,CKAdsSDKInterface.getInstance().getSDKParams());

    }




}
