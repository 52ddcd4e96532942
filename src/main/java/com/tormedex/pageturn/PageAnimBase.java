package com.tormedex.pageturn;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * 翻页动画的基类：绘制、滚动计算和触摸处理由子类实现。
 */
public abstract class PageAnimBase {

	public PageAnimBase() {
	}

	public abstract void draw(Canvas canvas);

	public abstract void scrollTick(Scroller scroller);

	public abstract boolean onTouchEvent(MotionEvent event, Scroller scroller, float downX, float downY);

	public void startAnimation() {
	}

	public void stopAnimation() {
	}

	public void cancelTimer() {
	}

	public void setSpeed(float speed) {
	}
}
