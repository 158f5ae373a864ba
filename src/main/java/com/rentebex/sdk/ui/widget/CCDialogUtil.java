/*
 * Offers static helpers that show messages in one lazily created CCDialog.Builder dialog, reused
 * across calls until loadingDismiss closes it and clears the builder. Each loading or info call
 * routes its strings into setStep slots and shows the shared dialog. success instead builds a
 * separate CCSuspensionDialog.
 */
package com.rentebex.sdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCActivity;

public class CCDialogUtil {
	public static Handler handler;

	public static CCSuspensionDialog suspensionDialog;
	public static interface CCDialogCallback {
		public void onCallback();
	};

	@SuppressWarnings("deprecation")
    private static CCDialog.Builder builder;

	public static final int EMPTY_ACTIVITY_CREATED = 0;

	/**
	 * Creates the builder only when none exists, so later calls reuse the dialog tied to the first
	 * context even after the activity changes; a null context falls back to the game activity.
	 */
	private static void init(final Context context0) {
		if (CCDialogUtil.builder == null) {

		    Context context = context0;

		    if (context == null) {
		        context = CCSystem.getInstance().getGameActivity();
		    }

			CCDialogUtil.builder = new CCDialog.Builder(context);
			CCDialogUtil.builder.create(context);
		}
	}

	public static void loading(String content) {
	    Context gameActivity = CCActivity.getCurrent();

		init(gameActivity);
		CCDialogUtil.builder.setStep(CCDialog.Builder.STEP_LOADING, "", "",
				content, "");
		CCDialogUtil.builder.show();
	}

	/**
	 * Same as loading(String), except that a newly created builder binds to the game activity
	 * rather than the current one.
	 */
	public static void loadingPay(String content) {
	    Context gameActivity = CCSystem.getInstance().getGameActivity();
	    init(gameActivity);
        CCDialogUtil.builder.setStep(CCDialog.Builder.STEP_LOADING, "", "",
                content, "");
        CCDialogUtil.builder.show();
    }

	public static void loading(String content, String content1) {
	    Context gameActivity = CCActivity.getCurrent();
	    init(gameActivity);
        CCDialogUtil.builder.setStep(CCDialog.Builder.STEP_LOADING, "", "",
                content, content1);
        CCDialogUtil.builder.show();
    }

	public static void loading(int step, String btnContent, String tv1Content,
			String btnName, final CCDialogCallback btnCb) {

	    Context gameActivity = CCActivity.getCurrent();

		init(gameActivity);
		// Arguments shift slots: btnName controls the buttons, btnContent goes to tvMsg2 and
		// tv1Content to tvMsg3. Example: loading(STEP_FAILED, "Error", "Retry later", "OK", cb)
		// shows btn, tvMsg2 Error and tvMsg3 Retry later; a click runs cb but does not close the
		// dialog.
		CCDialogUtil.builder.setStep(step, btnName, "", btnContent, tv1Content);
		CCDialogUtil.builder.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnCb != null) {
					btnCb.onCallback();
				}
			}
		});
		CCDialogUtil.builder.show();
	}

	public static void loadingDismiss() {
		if (CCDialogUtil.builder != null) {
			CCDialogUtil.builder.close();
		}
		CCDialogUtil.builder = null;
	}

	/**
	 * 显示成功的提示对话框
	 * @param text2
	 */
	public static void success(String text2) {
		suspensionDialog = new CCSuspensionDialog(CCSystem.getInstance()
				.getGameActivity()).setStep(
				CCSuspensionDialog.STEP_SUCCESS, "", "", text2, "").show();
		suspensionDialog.timerClose(5000L);
	}

	public static void info(String message, String btnName) {
	    Context gameActivity = CCActivity.getCurrent();
		init(gameActivity);
		CCDialogUtil.builder.setStep(CCDialog.Builder.STEP_SUCCESS, btnName,
				message, "", "");
		CCDialogUtil.builder.show();
	}

}
