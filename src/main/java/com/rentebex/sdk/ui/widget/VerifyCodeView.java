/*
 * Numeric EditText limited to 6 characters. It draws its own 6 boxes with one digit in each, in
 * place of the normal text. After every change it tells the listener inputComplete when there are
 * exactly 6 digits and invalidContent otherwise. That means invalidContent also fires while the
 * first 1 to 5 digits are typed. getEditContent gives the digits entered so far.
 */
package com.rentebex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框: takes up to 6 digits and draws them in 6 boxes. The listener hears
 * inputComplete once the 6th digit is in, invalidContent when a digit is taken away again.
 */
public class VerifyCodeView extends EditText {

	public interface InputCompleteListener {
		void inputComplete();

		void invalidContent();
	}

	private static final int COUNT = 6;
	private InputCompleteListener inputCompleteListener;
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// The length filter holds the text at 6 characters or fewer, so onDraw never has more
		// digits than boxes.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(COUNT) });
		setCursorVisible(false);
		setBackgroundColor(Color.TRANSPARENT);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(2);
		textPaint.setTextAlign(Paint.Align.CENTER);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Changes before a listener is set are not reported.
				if (inputCompleteListener == null) {
					return;
				}
				if (s.length() == COUNT) {
					inputCompleteListener.inputComplete();
				} else {
					inputCompleteListener.invalidContent();
				}
			}
		});
	}

	public void setInputCompleteListener(InputCompleteListener listener) {
		inputCompleteListener = listener;
	}

	public String getEditContent() {
		return getText().toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String code = getEditContent();
		// Each box gets one sixth of the width, inset by an eighth of that. With a width of 600,
		// cell is 100 and gap is 12.5, so box 0 runs from 12.5 to 87.5.
		float cell = getWidth() / (float) COUNT;
		float gap = cell / 8;
		textPaint.setTextSize(getTextSize());
		textPaint.setColor(getCurrentTextColor());
		// ascent is negative, so subtracting half of descent plus ascent centres the glyphs
		// vertically in the view.
		float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = 0; i < COUNT; i++) {
			// the box the next digit goes into is drawn in the accent colour
			boxPaint.setColor(i == code.length() ? Color.parseColor("#E84242") : Color.parseColor("#929292"));
			canvas.drawRect(i * cell + gap, gap, (i + 1) * cell - gap, getHeight() - gap, boxPaint);
			if (i < code.length()) {
				// Each digit is centred in its box at cell / 2 from the box's left edge.
				canvas.drawText(code.substring(i, i + 1), i * cell + cell / 2, baseline, textPaint);
			}
		}
	}
}
