/*
 * Forwards a negative-button click to the builder's negativeListener with
 * DialogInterface.BUTTON_NEGATIVE (-2). The dialog stays open unless the listener closes it.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class ProtoalDialogNegativeClick implements OnClickListener {

	final ProtoalDialog dialog;
	final ProtoalDialog.Builder builder;

	ProtoalDialogNegativeClick(ProtoalDialog.Builder builder,
			ProtoalDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {

		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog, -2);
		}
	}
}
