/*
 * Forwards a positive-button click to the builder's positiveListener with
 * DialogInterface.BUTTON_POSITIVE (-1). The dialog stays open unless the listener closes it.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class ProtoalDialogPositiveClick implements OnClickListener {

	final ProtoalDialog dialog;
	final ProtoalDialog.Builder builder;

	ProtoalDialogPositiveClick(ProtoalDialog.Builder builder,
			ProtoalDialog dialog) {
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
