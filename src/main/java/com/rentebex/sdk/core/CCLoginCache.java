/*
 * Restores a login from a cached user. It shows a loading dialog naming the user and asks the
 * server to confirm the cached session through CCLoginModel.LoginSid. If the server accepts it,
 * the user is set as the logged-in user on CCSystem. The dialog's callback and the server callback
 * share mIsSwitchClicked, so once the dialog callback has run, a later server reply is dropped. A
 * rejected session deletes the cached user.
 */
package com.rentebex.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.rentebex.sdk.CCCacheUser;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;

import org.json.JSONObject;

public class CCLoginCache {

    /**
     * Single shared instance, created lazily by the first getInstance call.
     */
    private static CCLoginCache mInstance;

    /**
     * Set when the dialog's callback runs while the LoginSid request is still pending; the
     * response handler then ignores the server reply.
     */
    private boolean mIsSwitchClicked = false;

    public static CCLoginCache getInstance() {
        if (mInstance == null) {
            mInstance = new CCLoginCache();
        }
        return mInstance;
    }

    public void execute(final Context ctx, final CCCacheUser user) {
        mIsSwitchClicked = false;
        // Shows the account name, and falls back to the phone value when the name is null or ""
        // (TextUtils.isEmpty treats both as empty).
        String username = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
        CCDialogUtil.loading(1, CCUtil.getResString(ctx, "cc_loading_2") + username, CCUtil.getResString(ctx, "cc_loading_3"), CCUtil.getResString(ctx, "cc_loading_5"), new CCDialogUtil.CCDialogCallback() {
            @Override
            public void onCallback() {
                CCDialogUtil.loadingDismiss();
                // Cleared again at the start of the next execute call.
                mIsSwitchClicked = true;
            }
        });
        // Sends the cached session id, uid and coco together with the app id; the reply arrives in
        // onCallBack below.
        CCLoginModel.LoginSid(user.getSid(), user.getUid(), user.getCoco(), CCSystem.getInstance().getAppId(), new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String showResult) {
                // The dialog is dismissed before the flag is checked, so it closes whether or not
                // the reply is used.
                CCDialogUtil.loadingDismiss();
                if (mIsSwitchClicked) {
                    return;
                }
                JSONObject result = CCUtil.parseModelReturn(showResult);
                // A missing error field defaults to 2, so only an explicit 0 counts as success;
                // for example, {"error":1} and {} both lead to the cache being deleted.
                if (result.optInt("error", 2) == 0) {
                    // Copies all eleven cached fields into a fresh CCUser instead of passing the
                    // cached object to CCSystem.
                    CCUser usercom = new CCUser();
                    usercom.set(
                            user.getUid(),
                            user.getUn(),
                            user.getPh(),
                            user.getCoco(),
                            user.getSid(),
                            user.getTkn(),
                            user.getCert(),
                            user.getAdult(),
                            user.getDay(),
                            user.getGt(),
                            user.getPaw()
                    );
                    CCSystem.getInstance().setLoginedUser(usercom);
                } else {
                    // The cache manager is looked up through CCSystem's game activity, not through
                    // ctx.
                    CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).deleteCacheUser();
                }
            }
        });
    }
}
