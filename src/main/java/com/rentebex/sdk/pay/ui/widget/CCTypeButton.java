/*
 * Custom RelativeLayout that inflates a layout looked up by name in the host package, finds its
 * icon and text children the same way, and lets callers fill them through setProperty.
 */
package com.rentebex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentebex.sdk.ui.CCActivity;

public class CCTypeButton extends RelativeLayout{

	ImageView _icon = null;
	TextView _text = null;
	Context _context = null;

	public CCTypeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		int layoutId = context.getResources().getIdentifier("cc_pay_widget_select4",
				"layout", context.getPackageName());
		// Passing this with attach set to true makes the inflated views children of this layout,
		// which is what lets setWidgets find them with findViewById.
		LayoutInflater.from(context).inflate(layoutId, this, true);
		setClickable(true);
		setFocusable(true);
		setWidgets(context);
	}

	private void setWidgets(Context context) {
		int iconId = context.getResources().getIdentifier("cc_pay_select_icon",
				"id", context.getPackageName());
		int textId = context.getResources().getIdentifier("cc_pay_select_text",
				"id", context.getPackageName());
		_icon = (ImageView) findViewById(iconId);
		_text = (TextView) findViewById(textId);
	}

	/**
	 * icon is a drawable resource name, resolved at call time; getIdentifier returns 0 if no such
	 * drawable exists. Passing false for visible leaves the current visibility unchanged.
	 */
	public void setProperty(String icon, String text, boolean visible) {
		int iconId = _context.getResources().getIdentifier(icon, "drawable",
				_context.getPackageName());
		_icon.setImageResource(iconId);
		_text.setText(text);
		setTextSize();
		if (visible)
			setVisibility(View.VISIBLE);
	}
	
	private void setTextSize() {
		DisplayMetrics metrics = new DisplayMetrics();
        CCActivity.getCurrent().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float w = metrics.widthPixels;
        float h = metrics.heightPixels;
        // Text shrinks only when either screen side exceeds 1920 pixels. For example, a 1080x2160
        // display gets size 11, while 1080x1920 keeps the layout's size.
        if (w > 1920 || h > 1920) {
        	this._text.setTextSize(11);
        }
    }
}
