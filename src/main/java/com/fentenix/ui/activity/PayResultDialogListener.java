/*
 * Dialog button handler for a pay result. When errorCode is 2020 or 2010, it finishes the full pay
 * hub, reports result code 3 with the stored message to the global pay callback, and then sets
 * that callback to null. The dialog is dismissed in every case.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;

import com.fentenix.sdk.main.SDKMain;

import java.util.HashMap;

final class PayResultDialogListener implements DialogInterface.OnClickListener {
	final int errorCode ;
	final String message ;
	final AccountSmallAmountValueActivty activity ;
	PayResultDialogListener(AccountSmallAmountValueActivty activity , int errorCode , String message) {
		this.activity = activity ;
		this.errorCode = errorCode;
		this.message = message;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (errorCode == 2020 || errorCode == 2010) {
			activity.finishFullPyaHub();
			SDKMain.mPayResultCallback.onPayResult(3,
			        "", message);
			SDKMain.mPayResultCallback = null ;
			new HashMap<String, String>().put("msg", new StringBuilder().append(errorCode).toString());
		}
		dialog.dismiss();
	}
}
