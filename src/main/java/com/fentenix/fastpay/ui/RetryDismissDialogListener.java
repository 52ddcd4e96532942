/*
 * Neutral-button handler for the 20312 dialog shown when the result has no action and a status
 * code from 0 to 5; clicking hides loading and cancels PayManager.flow.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fentenix.core.PayManager;

final class RetryDismissDialogListener implements OnClickListener {
	final VerificationHandler handler;

	RetryDismissDialogListener(VerificationHandler verificationHandler) {
		handler = verificationHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.dismissLoading();
		PayManager.flow.cancel();
	}
}
