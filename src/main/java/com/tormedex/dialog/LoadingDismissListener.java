/*
 * On dismissal, stops and clears the dialog's countdown timer and hides its countdown text, so the
 * next show starts without a running timer or an old number.
 */
package com.tormedex.dialog;

import android.content.DialogInterface;
import android.view.View;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
	final LoadingDialog owner;

	LoadingDismissListener(LoadingDialog owner) {
		this.owner = owner;
	}

	public void onDismiss(DialogInterface dialog) {
		if (owner.countDownTimer != null) {
			owner.countDownTimer.cancel();
			owner.countDownTimer = null;
		}
		owner.countDownText.setVisibility(View.GONE);
	}
}
