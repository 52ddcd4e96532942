/*
 * Dismisses the tapped dialog, then opens CommonWebActivity on the bank list URL read from
 * PayConfigHelper, passing that URL as the "key" extra and the integer 1 as "title".
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.fentenix.interfaces.bean.PayConfigHelper;

final class BankListDialogListener implements OnClickListener {
	final InputBankCarNoActivity activity;

	BankListDialogListener(InputBankCarNoActivity inputActivity) {
		activity = inputActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is closed first so it is gone before the web page starts.
		dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("key", PayConfigHelper.getInstance().getBankListUrl());
		intent.putExtra("title", 1);
		intent.setClass(this.activity.context, CommonWebActivity.class);
		this.activity.context.startActivity(intent);
	}
}
