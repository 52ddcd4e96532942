/*
 * Drives the page-curl mode and leaves all fold geometry and painting to PageCurlRenderer. Corner
 * modes 0 and 1 turn forward over pages[2], and modes 2 and 3 turn back over pages[0]. The first
 * touch event of a gesture sets the fold start and curlState 1, and later moves are passed to the
 * renderer. On release, a Scroller carries the fold to a fixed end point and curlState becomes 2.
 * scrollTick feeds the scroller position to the renderer each tick, then commits the turn and
 * resets once the scroller finishes. If the target page is not ready, the curl is dropped and a
 * load is requested.
 */
package com.tormedex.pageturn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.util.DisplayUtils;

public class CurlAnimation extends PageAnimBase
{
	/**
	 * View
	 */
	private AkReaderView readerView = null;
	/**
	 * 触摸滑动的最小距离
	 */
	private int touchSlop = 0;
	private PageCurlRenderer curl;
	private Bitmap prevBitmap, curBitmap, nextBitmap;
	/**
	 * True once a gesture's first event has set the fold start. It is cleared when a turn finishes
	 * or is abandoned.
	 */
	private boolean touchHandled = false;
	/**
	 * Set when an auto-scroll starts and cleared by scrollTick after committing, so each turn is
	 * committed once.
	 */
	private boolean scrolling = false;

	public CurlAnimation(AkReaderView readerView)
	{
		this.readerView = readerView;
		// About 10 dp. A release that moved less than this horizontally counts as a tap.
		touchSlop = (int) DisplayUtils.dpToPx((Activity) readerView.context, 10f);
		curl = new PageCurlRenderer(readerView);
	}

	private void startAutoScroll(Scroller scroller, int x, int y)
	{
		scrolling = true;
		// Each corner mode sends the fold to a fixed point over 1000 ms. In landscape these are
		// the corners (0,0), (0,h), (w,h) and (w,0). In portrait, x ends at -w for modes 0 and 1,
		// or at 2w for modes 2 and 3. For example, with w 1080, x 900 and mode 0, dx is -1980 and
		// the fold ends at -1080.
		if (PageCurlRenderer.isLandscape)
		{
			switch (curl.getCornerMode())
			{
				case 0:
					scroller.startScroll(x, y, (0 - x), (0 - y), 1000);
					break;
				case 1:
					scroller.startScroll(x, y, (0 - x), (readerView.viewHeight - y), 1000);
					break;
				case 2:
					scroller.startScroll(x, y, (readerView.viewWidth - x), (readerView.viewHeight - y), 1000);
					break;
				case 3:
					scroller.startScroll(x, y, (readerView.viewWidth - x), (0 - y), 1000);
					break;
			}
		} else
		{
			switch (curl.getCornerMode())
			{
				case 0:
					scroller.startScroll(x, y, (0 - readerView.viewWidth - x), (readerView.viewHeight - y), 1000);
					break;
				case 1:
					scroller.startScroll(x, y, (0 - readerView.viewWidth - x), (0 - y), 1000);
					break;
				case 2:
					scroller.startScroll(x, y, (2 * readerView.viewWidth - x), (readerView.viewHeight - y), 1000);
					break;
				case 3:
					scroller.startScroll(x, y, (2 * readerView.viewWidth - x), (0 - y), 1000);
					break;
			}
		}
	}

	/**
	 * Drops the curl and asks for the previous page to load; used when that page is not ready.
	 */
	private void turnToPrev()
	{
		readerView.curlState = 0;
		touchHandled = false;
		curl.reset();
		readerView.postInvalidate();
		readerView.loadPrevPage();
	}

	private void turnToNext()
	{
		readerView.curlState = 0;
		touchHandled = false;
		curl.reset();

		readerView.postInvalidate();

		readerView.loadNextPage();

	}

	@Override
    public void draw(Canvas canvas)
	{
		prevBitmap = null;
		curBitmap = null;
		nextBitmap = null;
		if (readerView.pages[0] != null) prevBitmap = readerView.pages[0].getBitmap();
		if (readerView.pages[1] != null) curBitmap = readerView.pages[1].getBitmap();
		if (readerView.pages[2] != null) nextBitmap = readerView.pages[2].getBitmap();

		// Without the page under the curl, only the current page is drawn flat.
		if (curl.getCornerMode() == 0 || curl.getCornerMode() == 1)
		{
			if (nextBitmap != null)
			{
				curl.drawPage(canvas, curBitmap, nextBitmap);
			} else if (curBitmap != null && !curBitmap.isRecycled())
			{
				canvas.drawBitmap(curBitmap, 0, 0, null);
			}
		} else if (curl.getCornerMode() == 3 || curl.getCornerMode() == 2)
		{
			if (prevBitmap != null)
			{
				curl.drawPage(canvas, curBitmap, prevBitmap);
			} else if (curBitmap != null && !curBitmap.isRecycled())
			{
				canvas.drawBitmap(curBitmap, 0, 0, null);
			}
		} else
		{
			if (curBitmap == null || curBitmap == null || curBitmap.isRecycled()) { return; }
			canvas.drawBitmap(curBitmap, 0, 0, null);
		}
	}

	@Override
    public void scrollTick(Scroller scroller)
	{
		// While the scroller runs, its position acts as a synthetic finger for the renderer.
		if (scroller.computeScrollOffset())
		{
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();
			curl.onTouchMove(x, y);
			readerView.postInvalidate();
		} else if (scrolling)
		{
			int cornerMode = curl.getCornerMode();
			if (cornerMode == 0 || cornerMode == 1)
			{
				// The turn is committed only if the target slot holds a page.
				if (readerView.pages[2] != null) readerView.getPf().nextPage();
			} else
			{
				if (readerView.pages[0] != null) readerView.getPf().prevPage();
			}

			scrolling = false;
			readerView.curlState = 0;
			curl.reset();
			curl.onAnimationEnd();
			readerView.postInvalidate();
			touchHandled = false;
		}
	}

	@Override
    public boolean onTouchEvent(MotionEvent event, Scroller scroller, float downx, float downy)
	{
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		// Runs once per gesture. A first event that is already ACTION_UP passes -1, -1 instead of
		// the down point.
		if (!touchHandled)
		{
			if (MotionEvent.ACTION_UP == action)
				curl.updateFoldPosition(x, y, -1f, -1f, false);
			else
				curl.updateFoldPosition(x, y, downx, downy, false);
			touchHandled = true;
			scrolling = false;
			// curlState 1 marks a drag. It becomes 2 when the auto-scroll starts and 0 after a
			// reset.
			readerView.curlState = 1;
		}
		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
				curl.onTouchMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				// Only horizontal travel separates a tap from a swipe. For example, downx 310 and
				// x 300 with a 30 px slop is a tap, and 300 is left of 540 in a 1080 px view, so
				// it goes back.
				if (Math.abs(x - downx) < touchSlop)
				// 点击翻页
				{
					if (x < (readerView.viewWidth / 2))
					{ // prev
						if (DisplayUtils.isBitmapValid(readerView.pages[0]))
						{
							startAutoScroll(scroller, (int) x, (int) y);
							readerView.curlState = 2;
						} else
						{
							turnToPrev();
							return true;
						}
					} else
					{
						// next
						if (DisplayUtils.isBitmapValid(readerView.pages[2]))
						{
							startAutoScroll(scroller, (int) x, (int) y);
							readerView.curlState = 2;
						} else
						{
							turnToNext();
							return true;
						}
					}
				} else
				// 滑动
				{
					// For a swipe, the direction comes from the renderer's corner mode, not from
					// where the finger lifted.
					if (curl.getCornerMode() == 0 || curl.getCornerMode() == 1)
					{
						if (DisplayUtils.isBitmapValid(readerView.pages[2]))
						{
							startAutoScroll(scroller, (int) x, (int) y);
							readerView.curlState = 2;
						} else
						{
							turnToNext();
							return true;
						}
					} else
					{
						if (DisplayUtils.isBitmapValid(readerView.pages[0]))
						{
							startAutoScroll(scroller, (int) x, (int) y);
							readerView.curlState = 2;
						} else
						{
							turnToPrev();
							return true;
						}
					}
				}
				break;
		}
		readerView.postInvalidate();

		// Every event is reported as handled, unlike the other paths of this mode that return
		// early with true.
		return true;
	}
}
