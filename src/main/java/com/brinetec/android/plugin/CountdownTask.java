package com.brinetec.android.plugin;

final class CountdownTask implements Runnable {
	final BrinetecVedioActivity activity;

	CountdownTask(BrinetecVedioActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Count one more second, show it and schedule the next tick
		activity.elapsedSeconds += 1;
		activity.timerText.setText(String.valueOf(activity.elapsedSeconds)  + "秒");
		// The next tick is queued before the timeout check. With maxSeconds 60, onTimeout first
		// runs at 61.
		activity.handler.postDelayed(activity.timerRunnable, 1000);
		if(activity.elapsedSeconds > activity.maxSeconds){
			activity.onTimeout();
		}
	}

}
