/*
 * Dialog button handler for an error result on the card-number screen. Clicking it hides the
 * activity's loading indicator and ends the shared PayManager.flow with finishFlow, not cancel.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fentenix.core.PayManager;
import com.fentenix.core.protocol.response.PayResult;
import com.fentenix.fastpay.flow.PayFlow;

final class CardNoErrorDialogListener implements OnClickListener {
	/**
	 * Result handed in by the CardNoDialogHandler that built the dialog.
	 */
	final PayResult ret;

	final InputBankCarNoActivity.CardNoDialogHandler handler;

	CardNoErrorDialogListener(InputBankCarNoActivity.CardNoDialogHandler cardNoHandler, PayResult result) {
		handler = cardNoHandler;
		ret = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.dismissLoading();
		PayFlow flow = PayManager.flow;
		String str = ret.getStatus().message;
		flow.finishFlow();
	}
}
