/*
 * Dialog button handler for a message dialog on the card-number screen. Clicking it hides the
 * activity's loading indicator and calls finishFlow on the shared PayManager.flow, so the payment
 * flow ends instead of being cancelled.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

import com.fentenix.core.PayManager;
import com.fentenix.fastpay.flow.PayFlow;

final class CardNoMessageDialogListener implements OnClickListener {
	final Message msg;

	final InputBankCarNoActivity.CardNoDialogHandler handler;

	CardNoMessageDialogListener(InputBankCarNoActivity.CardNoDialogHandler cardNoHandler, Message message) {
		handler = cardNoHandler;
		msg = message;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.dismissLoading();
		PayFlow flow = PayManager.flow;
		Object obj = msg.obj;
		flow.finishFlow();
	}
}
