package com.tormedex.pageturn;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动翻页共用的定时器；cancel 之后 getInstance 重新创建。
 */
public class AnimationTimer {
	private static AnimationTimer instance;
	private final Timer timer = new Timer("AnimationTimer", true);

	public static synchronized AnimationTimer getInstance() {
		if (instance == null) {
			instance = new AnimationTimer();
		}
		return instance;
	}

	public void schedule(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}

	public void cancel() {
		synchronized (AnimationTimer.class) {
			timer.cancel();
			if (instance == this) {
				instance = null;
			}
		}
	}
}
