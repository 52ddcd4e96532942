/*
 * Counts down a LoadingDialog's lock, showing the whole seconds left in its countDownText and
 * making the dialog cancelable again when time runs out.
 */
package com.tormedex.dialog;

import android.os.CountDownTimer;
import android.view.View;

class LoadingCountDownTimer extends CountDownTimer {
	final LoadingDialog owner;

	LoadingCountDownTimer(LoadingDialog owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	public void onFinish() {
		owner.countDownText.setVisibility(View.GONE);
		owner.setCancelable(true);
	}

	public void onTick(long millisUntilFinished) {
		// Division truncates, so 2500 ms shows "2".
		long i = millisUntilFinished / 1000;
		owner.countDownText.setText(String.valueOf(i));
		if (i > 1) {
			owner.setCancelable(false);
		}
	}
}
