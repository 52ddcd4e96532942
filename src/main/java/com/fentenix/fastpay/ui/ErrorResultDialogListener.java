/*
 * Neutral-button handler for the dialog VerificationHandler shows when a 20312 result carries the
 * "exit" action. Clicking it hides the loading indicator and ends the shared flow with finishFlow.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fentenix.core.PayManager;
import com.fentenix.core.protocol.response.PayResult;
import com.fentenix.fastpay.flow.PayFlow;

final class ErrorResultDialogListener implements OnClickListener {
	final VerificationHandler handler;

	/**
	 * The PayResult that triggered the exit dialog.
	 */
	final PayResult ret;

	ErrorResultDialogListener(VerificationHandler verificationHandler, PayResult result) {
		handler = verificationHandler;
		ret = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.dismissLoading();
		PayFlow flow = PayManager.flow;
		int i = ret.getStatus().code;
		String str = ret.getStatus().message;
		flow.finishFlow();
	}
}
