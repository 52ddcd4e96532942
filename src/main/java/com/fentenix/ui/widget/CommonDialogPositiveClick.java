/*
 * Forwards a positive-button click to the builder's positiveListener with -1, the value
 * DialogInterface uses for the positive button; the dialog is not dismissed here.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class CommonDialogPositiveClick implements OnClickListener {

	final CommonDialog dialog;
	final CommonDialog.Builder builder;

	CommonDialogPositiveClick(CommonDialog.Builder builder, CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog, -1);
		}
	}
}
