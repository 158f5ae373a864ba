// Stand-in for the ad host's plug-in interface (com.ckadsdk): the calls the host makes on an ad plug-in.
package com.ckadsdk;

import android.app.Activity;

public interface IAdvert {
    void CKAdSplsh(Activity activity, ADModel adModel);

    void CKAdReward(ADModel adModel);

    void initSDK();
}
