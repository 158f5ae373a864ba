/*
 * Base class for SDK pages. setParam reads the page name, caller name and process type from a
 * Bundle, and init then inflates the layout with that name from the game context, wires the back,
 * close and error views to this click handler, and looks up both error views. Error messages hide
 * themselves after five seconds. The constructor's handler takes pause and resume messages, so the
 * hide timer stops while the app is in the background and restarts on resume if an error is still
 * pending. setParam must run before init, because init uses mName as the layout name.
 */
package com.rentebex.sdk.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCResult;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CCPage implements View.OnClickListener {
	public static final String KEY_NAME = "name";

	/** next page's calling page */
	public static final String KEY_NAME_FROM = "name_from";

	/** param: PROCESS_REGIST_1CLICK... */
	public static final String KEY_PROCESS_TYPE = "process_type";

	public static final int PROCESS_NONE = 0;

	public static final int PROCESS_REGIST_1CLICK = 1;

	public static final int PROCESS_REGIST_CAPTCHA = 2;

	public static final int PROCESS_RESET_PWD = 3;

	protected TextView mErrorInfoText;

	protected TextView mErrorInfoPage;

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * page. Sending MSG_ONPAUSE or MSG_ONRESUME to it toggles mInBackGround.
	 */
	protected Handler mAutoHideErrorTimer;

	/** is app shown background before error shown */
	protected boolean mInBackGround = false;

	/** need reshow error when app shown after error shown */
	protected boolean mNeedReShowError = false;

	/**
	 * Holds the latest hide task. Each showErrorInfo or showErrorInfos call replaces it, so only
	 * the most recent one can be cancelled.
	 */
	protected Runnable autoHideError ;
	
	/**
	 * When non-empty, set through setType, the back button finishes the current activity instead
	 * of calling onBack.
	 */
	private String type = "";

	/** next page's calling page */
	private String mFromName;

	private String mName;

	protected Bundle mPageParams;

	protected int mProcessType = PROCESS_NONE;

	protected View mContentView;

	protected List<View> mWidgetsToRelease;

	protected Context mContext;

	public static final int MSG_ONPAUSE = 0;

	public static final int MSG_ONRESUME = 1;

	public CCPage() {
		mWidgetsToRelease = new ArrayList<View>();

		mAutoHideErrorTimer = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ONPAUSE:
					CCLog.d("MSG mInBackGround : " + mInBackGround);
					mInBackGround = true;
					// Cancels the pending hide so the error stays on screen while the app is in
					// the background.
					mAutoHideErrorTimer.removeCallbacks(autoHideError);

					break;

				case MSG_ONRESUME:
					CCLog.d("MSG mNeedReShowError : "
							+ mNeedReShowError);
					mInBackGround = false;
					if (mNeedReShowError) {
						// Restarts the full 5000 ms rather than the time left, and only once,
						// because the flag is cleared right after.
						mAutoHideErrorTimer.postDelayed(
								autoHideError, 5000);
						mNeedReShowError = false;
					}
					break;
				

				default:
					break;
				}

			}
		};
	}
	/**
	 * The view that showErrorInfo last wrote into; the auto-hide runnable reads this field when it
	 * runs.
	 */
	TextView errorView = null;

	public void init() {
		CCLog.d(mName + " process type: " + mProcessType);
		mContext = CCSystem.getInstance().getGameContext();
		int layoutId = mContext.getResources().getIdentifier(mName, "layout",
				mContext.getPackageName());
		mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
		// From API 11 on, touch splitting is turned off, so all pointers of one gesture go to the
		// same child. The cast assumes the layout root is a ViewGroup.
		if (Build.VERSION.SDK_INT >= 11) {
			((ViewGroup)mContentView).setMotionEventSplittingEnabled(false);
		}
		
		// Ids missing from the layout are skipped by setButtonListener, so a page without these
		// views still initialises.
		setButtonListener("btn_back");
		setButtonListener("btn_close");
		setButtonListener("errorinfo_text");
		setButtonListener("errorinfo_page");

		mErrorInfoText = (TextView) mContentView.findViewById(mContext.getResources().getIdentifier("errorinfo_text", "id",
				mContext.getPackageName()));
		mErrorInfoPage= (TextView)mContentView.findViewById(mContext.getResources().getIdentifier("errorinfo_page", "id",
				mContext.getPackageName()));

		mWidgetsToRelease.add(mErrorInfoText);
		mWidgetsToRelease.add(mErrorInfoPage);
	}

	protected void setButtonListener(String name) {
		View widget = mContentView.findViewById(mContext.getResources().getIdentifier(name, "id",
				mContext.getPackageName()));
		if (widget != null) {
			widget.setOnClickListener(this);
		}
	}
	
	protected void hideWidget(String name) {
		View widget = mContentView.findViewById(mContext.getResources().getIdentifier(name, "id",
				mContext.getPackageName()));
		if (widget != null) {
			widget.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns true when an error was shown, either a non-empty string from parseResReturn or a
	 * fixed message for any exception. Returns false when the result carried no error.
	 */
	protected boolean foundModelError(String result) {
		try {
			CCLog.i("foundModelError11:" + result);
			// 错误
			String errorStr = CCUtil.parseResReturn(result);
			CCLog.i("foundModelError:" + errorStr);
			if (!errorStr.equals("")) {
				showErrorInfos(errorStr);
				// 显示报错信息
				return true;
			} else {
				return false;
			}
			
		} catch (Exception e) {
			showErrorInfos("系统异常");
			return true;
		}
	}
	
	/**
	 * Both error views are hidden first. When both exist, mErrorInfoPage is used because it is
	 * checked second. A code with no description falls back to the unknown-error text.
	 */
	protected void showErrorInfo(int error){
		CCLog.d("showErrorInfo, error code: " + error);
		
		if (mErrorInfoText != null) {
			CCLog.d("mErrorInfoText ");
			
			mErrorInfoText.setVisibility(View.INVISIBLE);
			errorView = mErrorInfoText;
		}
		if (mErrorInfoPage != null) {
			CCLog.d("mErrorInfoPage ");
			
			mErrorInfoPage.setVisibility(View.INVISIBLE);
			errorView = mErrorInfoPage;
		}

		String errorMsg = CCResultUtil.getErrorDescription(error);
		CCLog.d("showErrorInfo, error msg: " + errorMsg);
		if (errorMsg == null) {
			errorMsg = CCResultUtil.getErrorDescription(CCResultUtil.UNKNOWN_ERROR);
		}
		
		CCLog.d("showErrorInfo, error msgaa: " + errorMsg);
		errorView.setText(errorMsg);
		errorView.setVisibility(View.VISIBLE);
		autoHideError =  new Runnable() {
			@Override
			public void run() {
				CCLog.d("autoHideError");
				errorView.setVisibility(View.INVISIBLE);
				
			}
		};
		CCLog.d("MSG  run mInBackGround :"
				+ mInBackGround);
		// In the background the message is shown but no timer starts. mNeedReShowError makes
		// MSG_ONRESUME start the 5-second hide later.
		if (!mInBackGround) {
			
			mNeedReShowError = true;
			mAutoHideErrorTimer.postDelayed(
					autoHideError, 5000);
		}else {
			mNeedReShowError=true;
		}
	}

	/**
	 * Takes the text directly and uses only mErrorInfoPage. A null value falls back to the
	 * unknown-error description.
	 */
	protected void showErrorInfos(String value) {

		CCLog.d("showErrorInfo, error msg: " + value);

		if (mErrorInfoPage != null) {
			mErrorInfoPage.setVisibility(View.INVISIBLE);
		}

		String errorMsg = value;
		if (errorMsg == null) {
			errorMsg = CCResultUtil.getErrorDescription(CCResultUtil.UNKNOWN_ERROR);
		}
		
		mErrorInfoPage.setText(errorMsg);
		mErrorInfoPage.setVisibility(View.VISIBLE);
		autoHideError =  new Runnable() {
			@Override
			public void run() {
				CCLog.d("autoHideError");
				mErrorInfoPage.setVisibility(View.INVISIBLE);
			}
		};
		CCLog.d("MSG  run mInBackGround :" + mInBackGround);
		
		if (!mInBackGround) {
			
			mNeedReShowError = true;
			mAutoHideErrorTimer.postDelayed(
					autoHideError, 5000);
		}else {
			mNeedReShowError = true;
		}
	}

	protected void onClose() {
		CCAnalyse.onEvent("CLBA", null, false);
		// Reports result code "-1" to the SDK callback with no data.
		CCResult.sdkCallBack("-1", null);
	}

	protected void setParam(Bundle params) {
		mName = params.getString(KEY_NAME);

		mFromName = params.getString(KEY_NAME_FROM);

		// Bundle.getInt returns 0, which is PROCESS_NONE, when the key is absent.
		mProcessType = params.getInt(KEY_PROCESS_TYPE);
	}

	@Override
	public void onClick(View v) {
		// Any click cancels the pending hide and hides both error views before dispatching on the
		// widget's resource name.
		if (mAutoHideErrorTimer != null && autoHideError != null) {
			mAutoHideErrorTimer.removeCallbacks(autoHideError);
		}

		if (mErrorInfoText != null) {
			CCLog.d("onClick hideErrorInfo");
			mErrorInfoText.setVisibility(View.INVISIBLE);
		}
		if (mErrorInfoPage != null) {
			CCLog.d("onClick hideErrorInfo");
			mErrorInfoPage.setVisibility(View.INVISIBLE);
		}
		String name = CCUtil.getWidgetName(mContext, v.getId());

		// Only btn_back and btn_close are handled here; other widgets wired to this listener just
		// clear the error.
		if (name.equals("btn_back")) {
			if (TextUtils.isEmpty(type)) {
				CCLog.i("type无值");
				onBack();
			} else {
				CCLog.i("type有值");
				if (CCActivity.getCurrent() != null) {
					CCActivity.getCurrent().finish();
				}
			}
		} else if (name.equals("btn_close")) {
			onClose();
		}
	}

	public void onFinish() {
		for (View widget : mWidgetsToRelease) {
		}
		// Clears the list and drops the content view, so getView returns null until setView or
		// init sets it again.
		mWidgetsToRelease.clear();

		mContentView = null;
	}

	public Handler getAutoHideErrorTimer() {
		return mAutoHideErrorTimer;
	}

	public String getFromName() {
		return mFromName;
	}

	public String getName() {
		return mName;
	}

	public int getProcessType() {
		return mProcessType;
	}

	public View getView() {
		return mContentView;
	}
 
	protected void onBack() {
		CCActivity.back();
	}
 
	protected void setType(String type) {
		this.type = type;
	}

	public void setView(View converView) {
		mContentView = converView;
		
	}

}
