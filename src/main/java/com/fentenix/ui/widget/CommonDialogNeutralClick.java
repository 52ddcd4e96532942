/*
 * Forwards a neutral-button click to the builder's neutralListener with -3, the value
 * DialogInterface uses for the neutral button; the dialog is not dismissed here.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class CommonDialogNeutralClick implements OnClickListener {

	final CommonDialog dialog;
	final CommonDialog.Builder builder;

	CommonDialogNeutralClick(CommonDialog.Builder builder, CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {

		if (builder.neutralListener != null) {
			builder.neutralListener.onClick(dialog, -3);
		}
	}
}
