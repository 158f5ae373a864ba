/*
 * Builds the same kind of name-resolved modal dialog as the other real-name view, but with the
 * "realname_layout303" layout and a button found by the id "realname_swith_login". Set the message
 * and the click listener first, then show the dialog. onCreate reads the message once, and a
 * "btn_no" type hides the button.
 */
package com.landerix.realnamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landerix.realnamesdk.utils.RhelperUtil;

public class RealNameView303 extends Dialog {
    private String messageStr;
    private TextView messageTv;
    private Button yes;
    private onYesOnclickListener yesOnclickListener;
    private String but_type;
    private Context contexts;


    public RealNameView303(Context context, String type) {
        // The theme is resolved by name, and a missing style yields 0, which selects the default
        // dialog theme.
        super(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
        this.contexts = context;
        this.but_type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initView calls findViewById. initData and initEvent
        // use the views that initView finds.
        this.setContentView(RhelperUtil.getLayoutResIDByName(contexts, "realname_layout303"));
        // Outside taps are ignored, but the dialog stays cancelable with the back key.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }


    private void initData() {
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        // The comparison is made on but_type, so a null type fails here. Every value except
        // "btn_no" leaves the button visible.
        if (but_type.equals("btn_no")){
            yes.setVisibility(View.GONE);
        }else {
            yes.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        yes = (Button) findViewById(RhelperUtil.getIdResIDByName(contexts, "realname_swith_login"));
        messageTv = (TextView) findViewById(RhelperUtil.getIdResIDByName(contexts, "messageTv"));
    }

    private void initEvent() {
        // The click handler looks up yesOnclickListener only when the button is clicked. It does
        // nothing if no listener was set and never closes the dialog.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }


    /**
     * The text is shown only if this is called before the dialog's first onCreate.
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }


    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }


}
