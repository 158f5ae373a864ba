/*
 * Builds a second loading dialog on the same pattern as CCDialog, and its static Build still
 * produces a CCDialog. Its Builder inflates cc_dialogone_loading and keeps only an image and one
 * text view. On the loading step it spins the image with an animation loaded by name. As in
 * CCDialog, create stores the dialog in a static field that show, close and the delayed cancel
 * use. The content view must be set before the first show, because onCreate adds it there.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的加载等待对话框
 *
 */
@SuppressWarnings("deprecation")
public class CCDialogOne extends Dialog {
    RelativeLayout mContentView;
    boolean cancelable = false;

    public CCDialogOne(Context paramContext) {
        super(paramContext, paramContext.getResources().getIdentifier("DialogCustom", "style", paramContext.getPackageName()));
    }

    public CCDialogOne(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // As in CCDialog, the flag is kept for onCreate while the platform's own cancel stays off,
        // so back is handled only by the listener set there.
        super.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.3f;// 背景灰度
        window.setAttributes(lp);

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
        } else {
            this.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true only for the search key swallows it. Every other key, back
                    // included, goes on to the default handling, which cannot cancel because
                    // platform cancel is off.
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
        }
    }

    /**
     * Produces a CCDialog, not a CCDialogOne, from cc_dialog_base, so the shown dialog uses
     * CCDialog's onCreate and key handling. Each view named in vars dismisses the dialog before
     * forwarding the click.
     */
    public static CCDialog Build(Context context, View.OnClickListener clickListener, String[] vars) {
        final CCDialog dialog = new CCDialog(context);
        int vid = context.getResources().getIdentifier("cc_dialog_base", "layout", context.getPackageName());
        RelativeLayout mRlContent = (RelativeLayout) LayoutInflater.from(context).inflate(vid, null);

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

    public CCDialogOne(Context context, boolean cancelable) {
        this(context);
    }

    public void setCCDialogContent(RelativeLayout contentView) {
        this.mContentView = contentView;
    }

    public static class Builder {
        public static final int STEP_LOADING = 1;
        public static final int STEP_SUCCESS = 2;
        public static final int STEP_FAILED = 3;
        public static final int STEP_HIDE = 4;
        /**
         * Shared by all instances of this Builder and separate from CCDialog.Builder's field of
         * the same name; create replaces it and the other methods act on the latest one.
         */
        public static CCDialog mCCDialogLoading;
        /**
         * Binds to the constructing thread's Looper, where the delayed cancel runs; the code
         * checked here must match the one timerClose posts.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20144221) {
                    mCCDialogLoading.cancel();
                }
            }
        };

        private Context context;
        private View.OnClickListener clickListener;
        private TextView tvMsg1;
        private ImageView image1;
        private Timer timer;
        private TimerTask task;
        private boolean cancelable = false;

        /**
         * Each call starts a fresh Timer and leaves any earlier one running, so two calls post two
         * cancel messages, each about 1000 ms after its own call.
         */
        public void timerClose() {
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

        public void close() {
            mCCDialogLoading.dismiss();
            mCCDialogLoading.cancel();
        }

        public void setStep(int step, String btnContent, String tv1Content, String tv2Content, String tv3Content) {
            // Only the loading step sets the image and starts the animation looked up by name;
            // other steps leave the image and any running animation as they are.
            if (step == STEP_LOADING) {
                //加载动画
                image1.setImageResource(context.getResources().getIdentifier("cc_loading_start", "drawable", context.getPackageName()));
                Animation operatingAnim = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("cc_bind_load_anim", "anim", context.getPackageName()));
                image1.startAnimation(operatingAnim);
            }
            // Of the four strings, only tv2Content is shown. Example:
            // CCDialogOneUtils.loading("Please wait") passes its text in this slot, so tvMsg1
            // shows Please wait; passing "" hides tvMsg1.
            if ("".equalsIgnoreCase(tv2Content)) {
                tvMsg1.setVisibility(View.GONE);
            } else {
                tvMsg1.setVisibility(View.VISIBLE);
                tvMsg1.setText(tv2Content);
            }

        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Inflates with the context argument. If img_1 or tv_msg1 is absent its field stays null,
         * and setStep needs both views to exist.
         */
        public CCDialog create(Context context) {
            CCDialog dialog = new CCDialog(context);
            int id_dialog = context.getResources().getIdentifier("cc_dialogone_loading", "layout", context.getPackageName());

            RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(id_dialog, null);

            image1 = (ImageView) mLayout.findViewById(context.getResources().getIdentifier("img_1", "id", context.getPackageName()));
            tvMsg1 = (TextView) mLayout.findViewById(context.getResources().getIdentifier("tv_msg1", "id", context.getPackageName()));

            dialog.setCCDialogContent(mLayout);
            // Not cancelable: back does not close it, so it needs close or timerClose.
            dialog.setCancelable(false);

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
