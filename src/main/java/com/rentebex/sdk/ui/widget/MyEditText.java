/*
 * EditText that keeps the cursor at the end of the text and ignores touch-down events that come
 * less than 500 ms after the previous one. Each touch-down resets the clock, so taps every 400 ms
 * are all dropped after the first.
 */
package com.rentebex.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText{

	private long lastTime = 0;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	protected void onSelectionChanged(int selStart, int selEnd){
		super.onSelectionChanged(selStart, selEnd);
		// Any selection change, including a tap inside the text, is moved back to the end. The
		// nested call arrives here again with the end position.
		setSelection(getText().length());  //输入框输入时看到的是最末尾的内容
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 500ms内的连续按下被忽略
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			long currentTime = System.currentTimeMillis();
			if(currentTime - lastTime < 500){
				lastTime = currentTime;
				return true;
			}
			lastTime = currentTime;
		}

	    return super.onTouchEvent(event);
	}
}
