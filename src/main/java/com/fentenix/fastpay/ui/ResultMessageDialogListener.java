/*
 * Neutral-button handler for VerificationHandler's 20311 dialog: clicking hides the verification
 * screen's loading indicator and ends the shared PayManager.flow with finishFlow, exactly as
 * MessageDialogListener does for 20411.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

import com.fentenix.fastpay.flow.PayFlow;
import com.fentenix.core.PayManager;

final class ResultMessageDialogListener implements OnClickListener {
	final VerificationHandler handler;

	final Message message;

	ResultMessageDialogListener(VerificationHandler verificationHandler, Message msg) {
		handler = verificationHandler;
		message = msg;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.dismissLoading();
		PayFlow flow = PayManager.flow;
		Object obj = message.obj;
		flow.finishFlow();
	}
}
