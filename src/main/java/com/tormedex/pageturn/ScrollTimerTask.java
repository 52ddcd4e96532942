package com.tormedex.pageturn;

import java.util.TimerTask;

/**
 * 滚屏自动阅读的刷新任务
 */
class ScrollTimerTask extends TimerTask {
	final ScrollAnimation anim;

	ScrollTimerTask(ScrollAnimation anim) {
		this.anim = anim;
	}

	@Override
	public void run() {
		if (anim.animating) {
			anim.readerView.postInvalidate();
		}
	}
}
