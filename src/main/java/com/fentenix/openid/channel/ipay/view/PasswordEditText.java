/*
 * Draws an EditText as a six-cell PIN box: a grey rounded border, a white inset fill, five divider
 * lines, and one filled dot per typed character. The view redraws whenever the text changes.
 */
package com.fentenix.openid.channel.ipay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordEditText extends EditText {
	// drawing
	private int borderColor;
	private float strokeWidth;
	private float cornerRadius;
	private int cellCount;
	private float dotRadius;
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// dynamic
	private int textLength;
	private final int inset = 3;
	private final int lineWidth = 2;

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderColor = Color.parseColor("#cdcdcd");
		strokeWidth = 100.0f;
		cornerRadius = 5.0f;
		cellCount = 6;
		dotRadius = 16.0f;
		borderPaint.setStrokeWidth(strokeWidth);
		dotPaint.setStrokeWidth(dotRadius);
		dotPaint.setStyle(Paint.Style.FILL);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		RectF rect = new RectF(0, 0, width, height);
		// draw outer rect
		borderPaint.setColor(borderColor);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
		// draw inner rect
		RectF innerRect = new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
		borderPaint.setColor(Color.WHITE);
		canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, borderPaint);
		// draw blocks
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(lineWidth);
		for (int i = 1; i < cellCount; i++) {
			// Uses integer division: a width of 600 puts the dividers at x = 100, 200, 300, 400
			// and 500.
			float x = width * i / cellCount;
			canvas.drawLine(x, 0, x, height, borderPaint);
		}
		
		// draw circles
		float y = height / 2;
		// Half a cell, so each dot is centred in its cell: a width of 600 gives 50, and three
		// characters draw dots at 50, 150 and 250. y is half the height, also in integer
		// arithmetic.
		float dotInset = width / cellCount / 2;

		for (int i = 0; i < textLength; i++) {
			float x = dotInset + width * i / cellCount;
			canvas.drawCircle(x, y, dotRadius, dotPaint);
		}
	}
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		textLength = text.toString().length();
		invalidate();
	}

}
