/*
 * Runs the automatic "cover" reading mode. A horizontal boundary at y = position + dragOffset
 * slides down the screen. pages[1] is drawn above it and pages[0] below it, and a thin shadow band
 * sits on each side. Each draw while animating moves the boundary down by scrollSpeed. When the
 * boundary reaches the bottom margin, the page turns through getPf().nextPage() and the boundary
 * jumps back to the top margin. A CoverTimerTask on the shared AnimationTimer paces the redraws.
 * Touch drags shift the boundary through dragOffset, and on release the drag is folded into
 * position.
 */
package com.tormedex.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.util.DisplayUtils;

public class CoverAnimation extends PageAnimBase
{
	int prevPageY = 0;
	int nextPageY = 0;
	int curPageY = 0;
	CoverTimerTask timerTask;
	/**
	 * 翻页速度
	 */
	private static float scrollSpeed = 1.0f;
	/**
	 * 视图的高度
	 */
	private int viewHeight = 0;
	/**
	 * View
	 */
	AkReaderView readerView = null;
	/**
	 * 起始偏移量
	 */
	private int startOffset;
	/**
	 * Bottom margin in px. The boundary's lowest point is viewHeight - bottomMargin, and that is
	 * where a page turn fires.
	 */
	private int bottomMargin;
	/**
	 * 相对于最小偏移量的偏移量
	 */
	private float dragOffset = 0.0f;
	/**
	 * Starts at startOffset, the top margin, and is set back there after every page turn.
	 */
	private float position = 0.0f; // y position of the page boundary
	/**
	 * 为true时, 下一个触摸事件记录起始位置
	 */
	private boolean firstMove = true;
	/**
	 * 初始位置
	 */
	private float touchStartY = 0.0f;
	/**
	 * 阴影高度
	 */
	private int shadowHeight;
	private Rect srcRect = null;
	private Rect dstRect = null;
	private Bitmap lowerPage = null;
	private Bitmap upperPage = null;
	private Bitmap currentPage = null;
	/**
	 * Cleared on every touch event and set again on release, so auto-scroll pauses while a finger
	 * is down.
	 */
	boolean animating = true;

	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	public CoverAnimation(AkReaderView readerView)
	{
		this.readerView = readerView;
		startOffset = (int) ReaderConfig.topMargin;
		bottomMargin = (int) ReaderConfig.bottomMargin;
		viewHeight = readerView.viewHeight;
		srcRect = new Rect();
		dstRect = new Rect();
		position = startOffset;
		shadowHeight = (int) DisplayUtils.dpToPx(readerView.context, 3.5f);

		// Dark band fading to transparent downward, drawn just under the boundary over the lower
		// page.
		int[] topShadowColors = new int[] {0x88333333, 0x77333333, 0x66333333, 0x55333333, 0x44333333, 0x33333333,
				0x22333333, 0x11333333, 0x00333333};

		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, topShadowColors);

		// Light band fading to transparent upward, drawn just above the boundary over the upper
		// page.
		int[] bottomShadowColors = new int[] {0x66fdfdfd, 0x55fdfdfd, 0x44fdfdfd, 0x33fdfdfd, 0x22fdfdfd, 0x11fdfdfd,
				0x00fdfdfd};

		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, bottomShadowColors);

		// Auto-scrolling begins as soon as the object exists, because animating starts true and
		// the timer is scheduled here.
		startTimer();
	}

	/**
	 * on scroll end
	 */
	private void onScrollEnd()
	{
		// Fires once the boundary reaches the bottom of the text area. For example, a 2000 px view
		// with a 60 px margin turns at 1940.
		if (position + dragOffset >= viewHeight - bottomMargin)
		{
			// With no ready bitmap for the following page, a load is requested and auto-scroll
			// halts instead of turning.
			if (!DisplayUtils.isBitmapValid(readerView.pages[2]))
			{
				readerView.loadNextPage();
				animating = false;
				return;
			}
			readerView.getPf().nextPage();
			dragOffset = 0.0f;
			position = startOffset;
			readerView.postInvalidate();
		}
	}

	@Override
    public void stopAnimation()
	{
		animating = false;
	}

	@Override
    public void setSpeed(float speed)
	{
		if (speed < 0)
			speed = 0.0f;
		// Maps the level to a per-frame step converted from dp to px: level 0 gives 0.1 dp and
		// level 1 gives 0.3 dp. Negative levels count as 0. scrollSpeed is static, so all
		// CoverAnimation objects share it.
		scrollSpeed = DisplayUtils.dpToPx(readerView.context, 0.1f + (0.2f * speed));
		// Reschedules, cancelling this object's previous task so only one of its tasks runs.
		startTimer();
	}

	@Override
    public void draw(Canvas canvas)
	{
		// The step is applied per draw call, so the real speed follows how often the view redraws.
		if (animating) position += scrollSpeed;

		int offy = (int) (position + dragOffset);

		// The bitmap fields are not cleared first, so an empty slot keeps the bitmap from an
		// earlier frame.
		if (readerView.pages[0] != null)
		{
			lowerPage = readerView.pages[0].getBitmap();
			prevPageY = readerView.pages[0].height;
		}
		if (readerView.pages[1] != null)
		{
			upperPage = readerView.pages[1].getBitmap();
			nextPageY = readerView.pages[1].height;
		}
		if (readerView.pages[2] != null)
		{
			currentPage = readerView.pages[2].getBitmap();
			curPageY = readerView.pages[2].height;
		}

		canvas.clipRect(0, 0, readerView.viewWidth, readerView.viewHeight);

		int bottomY = readerView.viewHeight - bottomMargin;
		if (lowerPage != null)
		{
			// Source and destination rects match, so nothing is scaled. pages[0] shows from the
			// boundary down to the bottom margin.
			srcRect.set(0, offy, lowerPage.getWidth(), bottomY);
			dstRect.set(0, offy, lowerPage.getWidth(), bottomY);
			canvas.drawBitmap(lowerPage, srcRect, dstRect, null);
		}

		if (upperPage != null)
		{
			srcRect.set(0, 0, upperPage.getWidth(), offy);
			dstRect.set(0, 0, upperPage.getWidth(), offy);
			canvas.drawBitmap(upperPage, srcRect, dstRect, null);
		}

		topShadow.setBounds(0, offy, readerView.viewWidth, offy + shadowHeight);
		topShadow.draw(canvas);

		bottomShadow.setBounds(0, offy - shadowHeight, readerView.viewWidth, offy);
		bottomShadow.draw(canvas);

		if (animating) onScrollEnd();
	}

	@Override
    public void scrollTick(Scroller scroller)
	{
	}

	@Override
    public boolean onTouchEvent(MotionEvent event, Scroller scroller, float downx, float downy)
	{
		float y = event.getY();
		int action = event.getAction();
		animating = false;

		// The first event of a gesture anchors touchStartY. Release, cancel or a drag page turn
		// resets firstMove, so the next gesture re-anchors.
		if (firstMove)
		{
			firstMove = false;
			touchStartY = y;
		}

		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
				dragOffset = y - touchStartY;
				// An upward drag is clamped so the boundary never rises above startOffset.
				if (dragOffset <= 0)
				{
					if (position + dragOffset <= startOffset)
					{
						dragOffset = 0;
						position = startOffset;
					}
				} else
				{
					// Dragging the boundary down to the bottom margin turns the page at once and
					// restarts auto-scroll from the top.
					if (position + dragOffset >= viewHeight - bottomMargin)
					{
						if (!DisplayUtils.isBitmapValid(readerView.pages[2]))
						{
							readerView.loadNextPage();
							// Reports the event as handled while the next page loads; every other
							// path returns false.
							return true;
						}
						readerView.getPf().nextPage();
						dragOffset = 0;
						position = startOffset;
						readerView.postInvalidate();
						firstMove = true;
						animating = true;
					}
				}

				readerView.postInvalidate();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				firstMove = true;
				// Folds the drag into position so auto-scroll resumes from where the finger left
				// the boundary.
				position += dragOffset;
				dragOffset = 0.0f;
				readerView.postInvalidate();
				animating = true;
				break;
		}
		return false;
	}

	@Override
    public void startAnimation()
	{
		animating = true;
	}

	@Override
    public void cancelTimer()
	{
		// Calls cancel on the shared AnimationTimer singleton, not just on this object's task.
		AnimationTimer.getInstance().cancel();
	}

	void startTimer()
	{
		if (timerTask != null)
		{
			timerTask.cancel();
		}
		timerTask = new CoverTimerTask(this);
		// First run after 100 ms, then every 33 ms.
		int delay = 100;
		int speed = 33; // ms
		AnimationTimer.getInstance().schedule(timerTask, delay, speed);
	}

}
