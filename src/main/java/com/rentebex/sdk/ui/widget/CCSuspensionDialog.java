/*
 * Shows a message banner in its own window near the top of the screen. The constructor inflates
 * the layout, computes the position, adds the view to the WindowManager and leaves it GONE. show
 * makes it visible, setStep sets its text, and hide removes it from the window once. timerClose
 * schedules a delayed hide from a Timer thread through a Handler message. That handler hides
 * whatever CCDialogUtil.suspensionDialog currently holds, not necessarily this instance.
 */
package com.rentebex.sdk.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CCSuspensionDialog {

	private Rect rect;
	private View.OnClickListener clickListener;
	private WindowManager.LayoutParams mLayoutParams;
	private View mContainer;
	private WindowManager mWm;
	/**
	 * True only between addView in the constructor and the first hide. It keeps removeView from
	 * running twice, and after hide, show cannot bring the view back.
	 */
	private boolean mAttachWindow;

	private TextView tvMsg1;

	private Context context;

	public static final int STEP_LOADING = 1;
	public static final int STEP_SUCCESS = 2;
	public static final int STEP_FAILED = 3;

	public static final int STEP_HIDE = 4;

	private Timer timer;
	private TimerTask task;

	/**
	 * The dialog is added to the window here but stays GONE until show is called.
	 */
	public CCSuspensionDialog(Context context) {
		super();
		this.context = context;
		mWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		initContainer(context);
		initRect(context);
		initParameters();
		mWm.addView(mContainer, mLayoutParams);
		mContainer.setVisibility(View.GONE);
		mAttachWindow = true;
	}

	private void initContainer(Context context) {
		int layoutID = context.getResources().getIdentifier(
				"cc_dialog_login_welcom", "layout",
				context.getPackageName());

		mContainer = LayoutInflater.from(context).inflate(
				layoutID, null);
		tvMsg1 = (TextView) mContainer.findViewById(context.getResources().getIdentifier("tv_msg1", "id",
				context.getPackageName()));
	}

	private void initRect(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		mWm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int width = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("cc_window_width", "dimen",
				context.getPackageName()));

		int topY = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("cc_margin_45", "dimen",
				context.getPackageName()));

		// Centres the banner horizontally. For example, a 1080 px screen with a 600 px width gives
		// x = 240 and a rect from 240 to 840. The bottom is topY + 200, but only left, top and
		// width are used later.
		int x = (screenWidth - width) / 2;
		rect = new Rect(x, topY, x + width, topY + 200);

	}

	/**
	 * 初始化布局参数
	 */
	private void initParameters() {
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		// Because the window is not focusable and not touchable, touches and key input pass
		// through to the app underneath.
		mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mLayoutParams.x = rect.left;
		mLayoutParams.y = rect.top;


		mLayoutParams.windowAnimations = 0;
		mLayoutParams.width = rect.width();
		// Height follows the content, so the rect's 200 px height has no effect here.
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.format = PixelFormat.TRANSPARENT;
		mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
	}

	public CCSuspensionDialog hide() {
		// Synchronized with the flag check so that two callers cannot both remove the view.
		synchronized (this) {
			if (mAttachWindow) {
				mWm.removeView(mContainer);
				mAttachWindow = false;
			}
			return this;
		}
	}

	/**
	 * Only msg1 is used; step, gameName, accountName and msg2 are ignored. An empty msg1 hides the
	 * text view, and any other value, including null, makes it visible and sets it as the text.
	 */
	public CCSuspensionDialog setStep(int step, String gameName, String accountName, String msg1, String msg2) {
		if ("".equalsIgnoreCase(msg1)) {
			tvMsg1.setVisibility(View.GONE);
		} else {
			tvMsg1.setVisibility(View.VISIBLE);
			tvMsg1.setText(msg1);

		}

		return this;
	}

	/**
	 * The parameter is the delay in milliseconds and shadows the field. Any earlier timer is
	 * cancelled first, so only the latest schedule fires.
	 */
	public void timerClose(long timer){
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		this.task = new TimerTask() {
			public void run() {
				// The task runs on the Timer's background thread, so it posts a message and lets
				// the Handler do the hide on that Handler's thread.
				Message message = handler.obtainMessage(20144221);
				handler.sendMessage(message);
			}
		};
		this.timer.schedule(task, timer);
	}

	/**
	 * Created with the no-argument constructor, so it uses the Looper of the thread that
	 * constructed this object. The finally block clears the static reference even if hide throws.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 20144221){
				try {
					if(CCDialogUtil.suspensionDialog != null){
						CCDialogUtil.suspensionDialog.hide();
					}
				} catch (Exception e) {

				}finally{
					CCDialogUtil.suspensionDialog = null;
				}
			}

		}

	};
	/**
	 * Cancels any pending timed close before removing the view, so the handler message is not sent
	 * later.
	 */
	public void destory(){
		if (timer != null) {
			timer.cancel();
		}
		hide();
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}

	public CCSuspensionDialog show() {
		mContainer.setVisibility(View.VISIBLE);
		return this;
	}

}
