/*
 * Gives static access to CCDialogOne.Builder's loading dialog. One builder is created lazily and
 * reused until loadingDismiss clears it. loading shows the given text with the spinning image.
 * loadingDismiss closes the dialog and drops the builder, so the next loading inflates a new one
 * on the then-current activity.
 */
package com.rentebex.sdk.ui.widget;

import android.content.Context;
import android.os.Handler;

import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCActivity;

public class CCDialogOneUtils {
    public static Handler handler;
    public static CCSuspensionDialog suspensionDialog;
    private static CCDialogOne.Builder builder;
    public static final int EMPTY_ACTIVITY_CREATED = 0;

    private static void init(Context context) {
        if (builder == null) {
            if (context == null) {
                // Falls back to the game activity when no current activity is known.
                context = CCSystem.getInstance().getGameActivity();
            }
            builder = new CCDialogOne.Builder(context);
            builder.create(context);
        }
    }

    public static void loading(String content) {
        Context gameActivity = CCActivity.getCurrent();
        init(gameActivity);
        builder.setStep(CCDialogOne.Builder.STEP_LOADING, "", "", content, "");
        builder.show();
    }



    public static void loadingDismiss() {
        if (builder != null) {
            builder.close();
        }
        CCDialogOneUtils.builder = null;
    }

    public interface CCDialogCallback {
        void onCallback();
    }
}
