/*
 * Runs continuous vertical scrolling between the top and bottom bars. The content shift offy =
 * offsetY + scrollOffset decides the layout. When offy is positive, the tail of pages[0] shows
 * above pages[1], which is pushed down. Otherwise pages[1] moves up and pages[2] follows below its
 * end. A timer-paced auto-scroll, finger drags and flings from a Scroller all change offy. Each
 * checks the same thresholds to step through getPf().nextPage() or prevPage(). scrollOffset is
 * then reset so the content stays continuous. A missing neighbour bitmap triggers a load instead
 * of a turn.
 */
package com.tormedex.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.util.DisplayUtils;

public class ScrollAnimation extends PageAnimBase
{
	/**
	 * Read in draw from pages[0], pages[1] and pages[2] respectively. nextPageHeight is the height
	 * of the shown page, pages[1], and drives the turn thresholds.
	 */
	int prevPageHeight = 0;
	int nextPageHeight = 0;
	int curPageHeight = 0;

	// animation speed parameter
	/**
	 * 翻页速度
	 */
	private static float scrollSpeed = 1.0f;
	/**
	 * 动画期间, 垂直移动的距离
	 */
	private float offsetY = 0.0f;
	/**
	 * 动画开始时的位置
	 */
	private float touchStartY = 0.0f;
	/**
	 * 视图高度
	 */
	private int viewHeight = 0;
	/**
	 * 翻页的高度（0.3）
	 */
	private int dragThreshold = 0;
	/**
	 * Collects a gesture's MOVE and UP events for a fling speed in px per second.
	 */
	private VelocityTracker velocityTracker = null;
	/**
	 * 在y轴方向的移动速度
	 */
	private int velocity = 0;
	/**
	 * Finger y where a fling began. The scroller's y minus this gives the fling's offsetY.
	 */
	private int scrollAnchorY = 0;
	private int topBarHeight;
	private int bottomBarHeight;
	/**
	 * Lasting shift, lowered by auto-scroll, that absorbs offsetY when a drag or fling ends.
	 */
	private float scrollOffset = 0.0f; // 页面滚动偏移量

	/**
	 * View
	 */
	AkReaderView readerView = null;
	/**
	 * 为true时, 下一个触摸事件记录起始位置
	 */
	private boolean atRest = true;
	/**
	 * 惯性动画期间为true, 动画结束后为false
	 */
	private boolean flinging = false;
	private Bitmap prevBitmap, curBitmap, nextBitmap;

	private Rect srcRect = null;
	private Rect dstRect = null;
	/**
	 * 自动滚动期间为true, 触摸时为false
	 */
	boolean animating = true;
	/**
	 * When false, draw never auto-scrolls and a finished fling or drag does not resume it, so
	 * content moves only by touch.
	 */
	private boolean timerEnabled = true;
	ScrollTimerTask timerTask;

	public ScrollAnimation(AkReaderView readerView, boolean timerEnabled)
	{
		this.readerView = readerView;
		viewHeight = readerView.viewHeight;
		topBarHeight = (int) ReaderConfig.topMargin;
		bottomBarHeight = (int) ReaderConfig.bottomMargin;
		srcRect = new Rect();
		dstRect = new Rect();
		// 30% of the view height, for example 600 px for a 2000 px view. Turns fire this far
		// before a page edge.
		dragThreshold = (int) (0.30 * viewHeight);
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		else velocityTracker.clear();
		if (timerEnabled)
		{
			startTimer();
			this.timerEnabled = true;
		} else
		{
			animating = false;
			this.timerEnabled = false;
			if (timerTask != null) timerTask.cancel();
		}
	}

	private void startFling(Scroller scroller, int scrollY)
	{
		// Releases slower than 5000 px/s leave the content where it stopped. For example, velocity
		// -8000 scrolls 800 px up over 400 ms.
		if (Math.abs(velocity) >= 5000)
		{
			// Auto-scroll pauses during the fling; scrollTick resumes it when the scroller
			// finishes.
			animating = false;
			flinging = true;
			scrollAnchorY = scrollY;
			int distance = (int) (0.1 * Math.abs(velocity));
			int duration = (int) (distance / 2.0);
			if (velocity >= 0)
			{
				scroller.startScroll(0, scrollY, 0, distance, duration);
			} else
			{
				scroller.startScroll(0, scrollY, 0, -distance, duration);
			}
		}
	}

	private void startTimer()
	{
		if (timerTask != null)
		{
			timerTask.cancel();
		}
		timerTask = new ScrollTimerTask(this);
		int delay = 100;
		// First run after 100 ms, then every 22 ms.
		int speed = 22; //ms
		AnimationTimer.getInstance().schedule(timerTask, delay, speed);
	}

	@Override
    public void startAnimation()
	{
		animating = true;
	}

	@Override
    public void stopAnimation()
	{
		animating = false;
	}

	@Override
    public void cancelTimer()
	{
		AnimationTimer.getInstance().cancel();
	}

	@Override
    public void setSpeed(float speed)
	{
		if (speed < 0) speed = 0.0f;
		scrollSpeed = DisplayUtils.dpToPx(readerView.context, 0.1f + (0.2f * speed));

		startTimer();
	}

	/**
	 * turn page if needed
	 */
	private void turnPageIfNeeded()
	{
		// Turns forward once the content has moved up by the shown page's height less
		// dragThreshold. With a 2000 px page and a 600 px threshold, that is at offy -1400.
		if (Math.abs(offsetY + scrollOffset) >= nextPageHeight - dragThreshold) {
			if(!DisplayUtils.isBitmapValid(readerView.pages[2])){
				readerView.loadNextPage();
				animating = false;
				return;
			}
			readerView.getPf().nextPage();
			offsetY = 0.0f;
			// Restarting at dragThreshold - topBarHeight, for example 540 with a 60 px bar, keeps
			// the old page's tail on screen above the new page. The old page is now drawn from the
			// previous slot.
			scrollOffset = dragThreshold - topBarHeight;
			readerView.postInvalidate();
			atRest = true;
		}
	}

	@Override
    public void draw(Canvas canvas)
	{
		// Auto-scroll moves content up by scrollSpeed per draw. scrollSpeed is static and shared
		// by all instances.
		if (timerEnabled && animating) scrollOffset -= scrollSpeed;

		int offy = (int) (offsetY + scrollOffset);

		prevBitmap = null;
		curBitmap = null;
		nextBitmap = null;
		// Heights update only from non-null slots, so an empty slot keeps its last height.
		if (readerView.pages[0] != null)
		{
			prevBitmap = readerView.pages[0].getBitmap();
			prevPageHeight = readerView.pages[0].height;
		}
		if (readerView.pages[1] != null)
		{
			curBitmap = readerView.pages[1].getBitmap();
			nextPageHeight = readerView.pages[1].height;
		}
		if (readerView.pages[2] != null)
		{
			nextBitmap = readerView.pages[2].getBitmap();
			curPageHeight = readerView.pages[2].height;
		}
		canvas.clipRect(0, 0, readerView.viewWidth, readerView.viewHeight);

		if (curBitmap != null)
		{
			// The top bar strip of the current page is drawn unshifted, so that area stays still
			// while the rest scrolls.
			canvas.drawBitmap(curBitmap, new Rect(0, 0, curBitmap.getWidth(), topBarHeight),
					new Rect(0, 0, curBitmap.getWidth(), topBarHeight), null);
		}

		int showHeight = readerView.viewHeight - bottomBarHeight;
		// clipRect intersects with the earlier clip, limiting later drawing to the band between
		// the bars.
		canvas.clipRect(0, topBarHeight, readerView.viewWidth, showHeight);

		if (curBitmap != null)
		{
			// The bottom offy rows of the previous page fill the top of the band, and the current
			// page is pushed down by offy.
			if (offy > 0)
			{
				if (prevBitmap != null)
				{
					srcRect.set(0, prevPageHeight - offy, prevBitmap.getWidth(), prevPageHeight);
					dstRect.set(0, topBarHeight, prevBitmap.getWidth(), topBarHeight + offy);
					canvas.drawBitmap(prevBitmap, srcRect, dstRect, null);
				}

				srcRect.set(0, topBarHeight, curBitmap.getWidth(), (showHeight - offy));
				dstRect.set(0, topBarHeight + offy, curBitmap.getWidth(), showHeight);
				canvas.drawBitmap(curBitmap, srcRect, dstRect, null);
			} else
			{
				// The current page is shifted up, and the next page starts right after its end, at
				// nextPageHeight + offy.
				srcRect.set(0, topBarHeight - offy, curBitmap.getWidth(), nextPageHeight);
				dstRect.set(0, topBarHeight, curBitmap.getWidth(), offy + nextPageHeight);
				canvas.drawBitmap(curBitmap, srcRect, dstRect, null);
				if (nextBitmap != null)
				{
					srcRect.set(0, topBarHeight, nextBitmap.getWidth(), showHeight + topBarHeight - nextPageHeight - offy);
					dstRect.set(0, nextPageHeight + offy, nextBitmap.getWidth(), showHeight);
					canvas.drawBitmap(nextBitmap, srcRect, dstRect, null);
				}
			}
		}

		// Only auto-scroll turns pages here. Drags and flings turn them in onTouchEvent and
		// scrollTick.
		if (timerEnabled && animating) turnPageIfNeeded();
	}

	@Override
    public void scrollTick(Scroller scroller)
	{
		float y = scroller.getCurrY();
		if (scroller.computeScrollOffset())
		{
			// A negative velocity is an upward fling, which can only turn forward; any other fling
			// can only turn back.
			if (velocity < 0)
			{
				offsetY = y - scrollAnchorY;
				if (Math.abs(scrollOffset + offsetY) >= nextPageHeight - dragThreshold)
				{
					if(DisplayUtils.isBitmapValid(readerView.pages[2])) {
						readerView.getPf().nextPage();
						offsetY = 0.0f;
						scrollOffset = dragThreshold - topBarHeight;
						// Re-anchoring at the current y restarts offsetY from zero on the new page
						// while the scroller keeps running.
						scrollAnchorY = (int) y;
						readerView.postInvalidate();
					}else{
						// The fling goes on without a turn, and the threshold test repeats on
						// later ticks.
						readerView.loadNextPage();
					}
				}
			} else
			{
				offsetY = y - scrollAnchorY;

				if (scrollOffset + offsetY >= viewHeight - dragThreshold)
				{
					if (DisplayUtils.isBitmapValid(readerView.pages[0])) {
						readerView.getPf().prevPage();
						offsetY = 0.0f;
						// With a 2000 px view, a 600 px threshold, a 2000 px previous page and a
						// 60 px bar, this gives -540. The now-current page then shows scrolled up,
						// with the page just left below it.
						scrollOffset = viewHeight - dragThreshold - prevPageHeight + topBarHeight;
						scrollAnchorY = (int) y;
						readerView.postInvalidate();
					}else{
						readerView.loadPrevPage();
					}
				}
			}
			readerView.postInvalidate();
		} else if (flinging)
		{
			// Once the fling ends, its offset is folded into scrollOffset and auto-scroll resumes
			// if the timer is on.
			if (timerEnabled) animating = true;
			flinging = false;
			scrollOffset += offsetY;
			offsetY = 0;
			readerView.postInvalidate();
		}
	}

	@Override
    public boolean onTouchEvent(MotionEvent event, Scroller scroller, float downx, float downy)
	{
		float y = event.getY();
		int action = event.getAction();
		animating = false;

		// The first event of a gesture sets the anchor and clears fling state. A turn during a
		// drag sets atRest again, so the next move re-anchors.
		if (atRest)
		{
			atRest = false;
			touchStartY = y;
			flinging = false;
		}

		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
				offsetY = y - touchStartY;
				if (offsetY < 0.0f)
				{
					if (Math.abs(scrollOffset + offsetY) >= nextPageHeight - dragThreshold)
					{
						if(!DisplayUtils.isBitmapValid(readerView.pages[2])){
							readerView.loadNextPage();
							return true;
						}
						readerView.getPf().nextPage();
						offsetY = 0.0f;
						scrollOffset = dragThreshold - topBarHeight;
						readerView.postInvalidate();
						atRest = true;
					}
				} else
				{
					// Dragging down far enough turns back, using the same reset values as
					// scrollTick.
					if (scrollOffset + offsetY >= viewHeight - dragThreshold)
					{
						if(!DisplayUtils.isBitmapValid(readerView.pages[0])){
							readerView.loadPrevPage();
							return true;
						}
						readerView.getPf().prevPage();
						offsetY = 0.0f;
						scrollOffset = viewHeight - dragThreshold - prevPageHeight + topBarHeight;
						readerView.postInvalidate();
						atRest = true;
					}
				}

				// Velocity is sampled on MOVE and recomputed on UP; the tracker is cleared after
				// each gesture.
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				velocity = (int) velocityTracker.getYVelocity();
				readerView.postInvalidate();
				readerView.curlState = 1;

				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Releasing folds the drag into scrollOffset before a possible fling starts from
				// the lift point.
				if (timerEnabled) animating = true;
				atRest = true;
				scrollOffset += offsetY;
				offsetY = 0.0f;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				velocity = (int) velocityTracker.getYVelocity();
				startFling(scroller, (int) y);
				velocityTracker.clear();
				// curlState is 1 while dragging and 2 after release.
				readerView.curlState = 2;
				break;
		}
		return false;
	}
}
