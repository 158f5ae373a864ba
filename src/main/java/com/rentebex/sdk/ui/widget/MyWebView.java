/*
 * WebView that is always measured at least as tall as its parent's current height. It also holds a
 * px-to-dp helper.
 */
package com.rentebex.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MyWebView extends WebView {
	public Context contexts;
	int cc_window_agreement_height ;
	/**
	 * This constructor leaves contexts null and the height field at 0; only the one-argument
	 * constructor fills them.
	 */
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
		this.contexts = context;
		cc_window_agreement_height = context.getResources().getDimensionPixelSize(this.contexts.getResources().getIdentifier("cc_window_agreement_height", "dimen",
				this.contexts.getPackageName()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When there is no ViewGroup parent, the minimum is 100 px. A parent that has not been
		// laid out reports height 0, so no minimum applies.
		int parentHeight = 100;
		int measureHeight = getMeasuredHeight();
		if (getParent() != null
				&& getParent() instanceof ViewGroup) {
			parentHeight = ((ViewGroup) getParent()).getHeight();
		}
		if (measureHeight < parentHeight) {
			setMeasuredDimension(getMeasuredWidth(), parentHeight);
			
		}
	}
	/**
	 * Divides by the display density and rounds to the nearest integer. For example, 300 px at
	 * density 2.0 gives 150.5, which becomes 150.
	 */
	public static int px2dip(Context cxt, float pxValue) {
		float scale = cxt.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
