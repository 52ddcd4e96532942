/*
 * Turns pages instantly on a tap, with no motion. draw only paints the current page, pages[1], at
 * the origin. A release in the first half of the width goes back and one in the second half goes
 * forward; the height is used instead when ReaderConfig.vertical is set. If the target neighbour
 * bitmap is not ready, a load is requested and curlState returns to 0.
 */
package com.tormedex.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.util.DisplayUtils;

public class TapAnimation extends PageAnimBase
{
	/**
	 * View
	 */
	private AkReaderView readerView = null;
	/**
	 * 触摸位置
	 */
	private float touchPos;
	private float tapPos;
	private float pageSize;
	private Paint paint = null;
	private int widthPx = 0;
	private int heightPx;

	public TapAnimation(AkReaderView readerView)
	{
		this.readerView = readerView;
		this.widthPx = readerView.viewWidth;
		this.heightPx = readerView.viewHeight;

	}

	@Override
    public void scrollTick(Scroller scroller)
	{// do nothing
	}

	@Override
    public boolean onTouchEvent(MotionEvent event, Scroller scroller, float downx, float downy)
	{
		// Only ACTION_UP acts. Other actions just record the position and return false.
		touchPos = event.getX();
		pageSize = widthPx;
		boolean vertical = ReaderConfig.vertical;
		if (vertical)
		{
			touchPos = event.getY();
			pageSize = heightPx;
		}
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				// For example, with a 1080 px width, a tap at x 400 is under 540 and goes back.
				if (touchPos < (pageSize / 2))
				{
					if (!DisplayUtils.isBitmapValid(readerView.pages[0]))
					{
						readerView.loadPrevPage();
						readerView.curlState = 0;
						return true;
					}
					tapPos = touchPos;
					// curlState stays 2 only until turnByTap sets it back to 0.
					readerView.curlState = 2;
					turnByTap();
				} else
				{
					if (!DisplayUtils.isBitmapValid(readerView.pages[2]))
					{
						readerView.loadNextPage();
						readerView.curlState = 0;
						return true;
					}
					tapPos = touchPos;
					readerView.curlState = 2;
					turnByTap();
				}
				break;
		}
		return false;
	}

	/**
	 * 点击翻页
	 */
	private void turnByTap()
	{
		if (tapPos < (pageSize / 2))
		{
			readerView.getPf().prevPage();
		} else
		{
			readerView.getPf().nextPage();
		}

		readerView.postInvalidate();
		readerView.curlState = 0;
	}

	@Override
    public void draw(Canvas canvas)
	{
		// Nothing is drawn when the current page bitmap is not valid.
		if (DisplayUtils.isBitmapValid(readerView.pages[1]))
		{
			Bitmap curBitmap = readerView.pages[1].getBitmap();
			canvas.drawBitmap(curBitmap, 0, 0, paint);
		}
	}
}
