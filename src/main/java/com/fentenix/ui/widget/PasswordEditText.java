/*
 * Shows a password field as a row of equal cells with one filled dot per entered character instead
 * of the characters themselves. onTextChanged records the current length and requests a redraw,
 * and onDraw reads that length.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordEditText extends EditText {

	private int textLength;
	private Paint dotPaint;
	private Paint borderPaint;
	private int borderColor;
	private float strokeWidth = 100;
	private float dotRadius = 16;
	private float cornerRadius = 5;
	private int cellCount = 6;
	private final int borderInset = 3;
	private final int lineWidth = 2;

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderColor = Color.parseColor("#a4a4a4");
		borderPaint.setStrokeWidth(strokeWidth);
		dotPaint.setStrokeWidth(dotRadius);
		dotPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * super.onDraw is not called, so the EditText's own text and cursor are never drawn. The
	 * border, the dividers and the dots below are the whole output.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		RectF border = new RectF(0, 0, width, height);
		borderPaint.setColor(borderColor);
		// borderPaint keeps the default fill style, so this fills the whole view with the border
		// colour. The white rectangle inset by 3 pixels then leaves a 3-pixel frame.
		canvas.drawRoundRect(border, cornerRadius, cornerRadius, borderPaint);
		RectF inner = new RectF(border.left + borderInset, border.top
				+ borderInset, border.right - borderInset, border.bottom
				- borderInset);
		borderPaint.setColor(Color.WHITE);
		canvas.drawRoundRect(inner, cornerRadius, cornerRadius, borderPaint);

		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(lineWidth);
		for (int i = 1; i < cellCount; i++) {
			// Computed in integers before the float conversion: with width 600 and 6 cells, the
			// dividers fall at x = 100, 200, 300, 400 and 500.
			float x = i * width / cellCount;
			canvas.drawLine(x, 0, x, height, borderPaint);
		}

		float y = height / 2;
		float offset = width / cellCount / 2;

		for (int i = 0; i < textLength; i++) {
			// Centres each dot in its cell: with width 600, offset is 50, so the dots sit at 50,
			// 150, 250 and so on.
			float x = width * i / cellCount + offset;
			canvas.drawCircle(x, y, dotRadius, dotPaint);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		textLength = text.toString().length();
		invalidate();
	}
}
