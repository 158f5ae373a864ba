/*
 * Builds full-screen dialogs from layouts, styles and ids looked up by name in the host package.
 * The static Build inflates cc_dialog_base and wires the named views to one listener that
 * dismisses before forwarding the click. Builder inflates cc_dialog_loading and keeps its text
 * views and buttons. It stores the dialog in a static field that show, close, the delayed cancel
 * and setStep all use. The content view and cancelable flag must be set before the first show,
 * because onCreate reads them only then.
 */
package com.rentebex.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CCDialog extends Dialog{
	RelativeLayout mContentView;
	boolean cancelable = false;
	public CCDialog(Context paramContext) {
		super(paramContext, paramContext.getResources().getIdentifier("DialogCustom", "style", paramContext.getPackageName()));
	}
	
	public CCDialog(Context context, int theme) {  
        super(context, theme);  
    }  
  
	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		super.setCancelable(false);
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Adds the content view so it fills the window. onCreate runs only on the first show, so
        // changing the content or the cancelable flag afterwards has no effect.
        super.addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.MATCH_PARENT)); 
        Window window =  getWindow();
        WindowManager.LayoutParams lp =  window.getAttributes();
        lp.dimAmount = 0.3f;//背景灰度
        window.setAttributes(lp);
        // Example: Build sets true, so a back press dismisses on key down and is consumed;
        // Builder.create sets false, so back does nothing and only the search key is swallowed.
        if (cancelable) {
        	 this.setOnKeyListener(new OnKeyListener() {

                 @Override
                 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                     	dialog.dismiss();
                         return true;
                     }
                     return false;
                 }
             });
		}else{
			this.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH)
						return true;
					return false;
				}
			});
		}
    }  
  
	/**
	 * One wrapped listener serves every id name in vars, and names with no matching view are
	 * skipped. If vars, the inflated layout or clickListener is null, the dialog is still
	 * returned, just without click wiring.
	 */
	public static CCDialog Build(Context context,View.OnClickListener clickListener,String vars[]){
		final CCDialog dialog = new CCDialog(context);
		int vid = context.getResources().getIdentifier("cc_dialog_base", "layout", context.getPackageName());
		RelativeLayout mRlContent = (RelativeLayout)LayoutInflater.from(context).inflate(vid,null);

		if (vars != null && mRlContent != null && clickListener != null) {
			// 确保只调用一次点击事件，然后隐藏掉dialog
			View.OnClickListener newClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					clickListener.onClick(v);
				}
			};
			
			int vLen = vars.length;
			View target;
			int vId;
			for (int i = 0; i < vLen; i++) {
				vId = context.getResources().getIdentifier(vars[i], "id", context.getPackageName());
				target = mRlContent.findViewById(vId);
				if (target != null) {
					target.setOnClickListener(newClickListener);
				}
			}
		}
		
		dialog.setCCDialogContent(mRlContent);
		dialog.setCancelable(true);
		return dialog;
	}
	public CCDialog(Context context, boolean cancelable) {
		this(context);
	}

	public void setCCDialogContent(RelativeLayout contentView){
		this.mContentView= contentView;
	}
	/**
	 * All instances share mCCDialogLoading: create replaces it, and show, close, timerClose and
	 * the handler act on the dialog created last, not on one owned by this Builder.
	 */
	public static class Builder {
		public static final int STEP_LOADING = 1;
		public static final int STEP_SUCCESS = 2;
		public static final int STEP_FAILED = 3;
		public static final int STEP_HIDE = 4;
		public static CCDialog mCCDialogLoading;
		/**
		 * Built without a Looper, this Handler binds to the thread that constructs the Builder;
		 * that thread needs a Looper and is where the delayed cancel runs.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 20144221) {
					mCCDialogLoading.cancel();
				}
			};
		};
		private Context context;
		private View.OnClickListener clickListener;
		private TextView tvMsg2;
		private TextView tvMsg3;
		private View loadingContainer;
		// 按钮
		private Button btn;
		private TextView txt_loginbutn;
		private Timer timer;
		private TimerTask task;
		private boolean cancelable = false;
		/**
		 * Cancels the shared dialog about 1000 ms later. The Timer thread only posts a message, so
		 * the cancel itself runs on the handler's thread. Each call cancels the Timer of the call
		 * before and starts a new one.
		 */
		public void timerClose() {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = handler.obtainMessage(20144221);
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 1000);
		}
		/**
		 * Requires create to have run first, since the shared field starts out null.
		 */
		public void close(){
				mCCDialogLoading.dismiss();
				mCCDialogLoading.cancel();
		}
		/**
		 * An empty string hides a view; any other value, null included, shows it. Example:
		 * setStep(STEP_SUCCESS, "OK", x, "", "Done") hides tvMsg2, shows tvMsg3 with Done, and
		 * shows txt_loginbutn while leaving btn's visibility unchanged; a non-success step shows
		 * btn instead. Only tvMsg2 and tvMsg3 receive text.
		 */
		public void setStep(int step, String btnContent, String tv1Content,
				String tv2Content, String tv3Content) {
			if ("".equalsIgnoreCase(btnContent)) {
				btn.setVisibility(View.GONE);
				txt_loginbutn.setVisibility(View.GONE);
			} else {
				if (step == STEP_SUCCESS) {
					txt_loginbutn.setVisibility(View.VISIBLE);
				} else {
					btn.setVisibility(View.VISIBLE);
				}
			}
			if ("".equalsIgnoreCase(tv2Content)) {
				tvMsg2.setVisibility(View.GONE);
			} else {
				tvMsg2.setVisibility(View.VISIBLE);
				tvMsg2.setText(tv2Content);
			}
			if ("".equalsIgnoreCase(tv3Content)) {
				tvMsg3.setVisibility(View.GONE);
			} else {
				tvMsg3.setVisibility(View.VISIBLE);
				tvMsg3.setText(tv3Content);
			}
		}

		public Builder(Context context){
			this.context = context;
		}
	
		/**
		 * Inflates with the context argument, not the constructor's. Views missing from the layout
		 * stay null. The button listeners read clickListener at click time, so setClickListener
		 * still takes effect after create.
		 */
		public CCDialog create(Context context) {
			CCDialog  dialog = new CCDialog (context);
			int id_dialog = context.getResources()
					.getIdentifier("cc_dialog_loading", "layout", context.getPackageName());

			RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(context)
					.inflate(id_dialog, null);
			loadingContainer = mLayout.findViewById(context.getResources()
					.getIdentifier("loading_container", "id", context.getPackageName()));
			tvMsg2 = (TextView) mLayout.findViewById(context.getResources()
					.getIdentifier("tv_msg2", "id", context.getPackageName()));
			tvMsg3 = (TextView) mLayout.findViewById(context.getResources()
					.getIdentifier("tv_msg3", "id", context.getPackageName()));
			btn = (Button) mLayout.findViewById(context.getResources().getIdentifier(
					"ed_loginbutn", "id", context.getPackageName()));
			txt_loginbutn = (TextView) mLayout.findViewById(context.getResources().getIdentifier(
					"txt_loginbutn", "id", context.getPackageName()));
			
			if (btn != null) {
				View.OnClickListener newClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onClick(v);
						}
					}
				};
				btn.setOnClickListener(newClickListener);
			}
			if (txt_loginbutn != null) {
				View.OnClickListener newClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onClick(v);
						}
					}
				};
				txt_loginbutn.setOnClickListener(newClickListener);
			}
			dialog.setCCDialogContent(mLayout);
			dialog.setCancelable(false);
			
			// Overwrites the shared reference, so a dialog made by an earlier create can no longer
			// be shown or closed through any Builder.
			mCCDialogLoading = dialog;  
			return dialog;
		}

		public void show() {
			mCCDialogLoading.show();
		}

		public View.OnClickListener getClickListener() {
			return clickListener;
		}

		public boolean isCancelable() {
			return cancelable;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public void setClickListener(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}
	}
}
