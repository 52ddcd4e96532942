/*
 * Neutral-button handler that VerificationHandler attaches to its 20413 dialog; clicking hides the
 * verification screen's loading indicator and cancels PayManager.flow.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fentenix.core.PayManager;

final class DismissDialogListener implements OnClickListener {
	final VerificationHandler handler;

	DismissDialogListener(VerificationHandler verificationHandler) {
		handler = verificationHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.dismissLoading();
		PayManager.flow.cancel();
	}
}
