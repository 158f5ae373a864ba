/*
 * Shows a message dialog with one optional confirm button, looking up its style, layout and view
 * ids by name. The caller sets the message, button text and click listener before showing the
 * dialog. onCreate then builds the views and copies those values in, so message or button text set
 * after the first show is not applied, while the listener is read at click time. A type of
 * "btn_no" hides the button.
 */
package com.landerix.realnamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landerix.realnamesdk.utils.RhelperUtil;

public class RealNameView208 extends Dialog {
    private TextView messageTv;
    private String messageStr;
    private Button yes;
    private String btnMessage;
    private onYesOnclickListener yesOnclickListener;
    private Context contexts;
    private String but_type;

    public RealNameView208(Context context, String type) {
        // If no style has this name, the id is 0 and the dialog uses the default theme.
        super(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
        this.contexts = context;
        this.but_type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RhelperUtil.getLayoutResIDByName(contexts,"realname_layout208"));
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        // but_type must be non-null or this throws. Any value other than btn_no shows the button.
        if (but_type.equals("btn_no")) {
            yes.setVisibility(View.GONE);
        } else {
            yes.setVisibility(View.VISIBLE);
            if (btnMessage != null) {
                yes.setText(btnMessage);
            }
        }
    }

    private void initView() {
        yes = (Button) findViewById(RhelperUtil.getIdResIDByName(contexts,"realname_ok"));
        messageTv = (TextView) findViewById(RhelperUtil.getIdResIDByName(contexts,"messageTv"));

    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener != null) {
                    // A click does not dismiss the dialog. The listener must close it when that is
                    // needed.
                    yesOnclickListener.onYesClick();
                }
            }
        });

    }

    public void setBtnMessage(String btnMessage) {
        this.btnMessage = btnMessage;
    }

    public void setMessage(String messageStr) {
        this.messageStr = messageStr;
    }


    //接口回调
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    //yesclick回调
    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

}
