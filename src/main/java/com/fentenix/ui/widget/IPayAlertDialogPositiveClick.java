/*
 * Forwards a positive-button click to the builder's positiveListener with -1, the value
 * DialogInterface uses for the positive button, without dismissing the dialog.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;
import com.fentenix.ui.widget.IPayAlertDialog.Builder;

final class IPayAlertDialogPositiveClick implements OnClickListener {

	final IPayAlertDialog dialog;
	final Builder builder;

	IPayAlertDialogPositiveClick(Builder builder, IPayAlertDialog dialog) {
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
