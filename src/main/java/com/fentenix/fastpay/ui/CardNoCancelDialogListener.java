/*
 * Dialog button handler used by InputBankCarNoActivity's CardNoDialogHandler: clicking it hides
 * the activity's loading indicator and cancels the shared payment flow held in PayManager.flow.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fentenix.core.PayManager;

final class CardNoCancelDialogListener implements OnClickListener {
	final InputBankCarNoActivity.CardNoDialogHandler handler;

	CardNoCancelDialogListener(InputBankCarNoActivity.CardNoDialogHandler cardNoHandler) {
		handler = cardNoHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.dismissLoading();
		PayManager.flow.cancel();
	}
}
