package com.tormedex.pageturn;

import java.util.TimerTask;

/**
 * 覆盖式自动阅读的刷新任务
 */
class CoverTimerTask extends TimerTask {
	final CoverAnimation anim;

	CoverTimerTask(CoverAnimation anim) {
		this.anim = anim;
	}

	@Override
	public void run() {
		if (anim.animating) {
			anim.readerView.postInvalidate();
		}
	}
}
