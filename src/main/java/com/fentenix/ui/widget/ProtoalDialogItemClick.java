/*
 * Routes a list-item tap in a ProtoalDialog to the builder's itemListener, passing the row
 * position as the which argument, and then closes the dialog.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class ProtoalDialogItemClick implements OnItemClickListener {

	final ProtoalDialog dialog;
	final ProtoalDialog.Builder builder;

	ProtoalDialogItemClick(ProtoalDialog.Builder builder, ProtoalDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> l, View v, int position,
			long id) {
		if (builder.itemListener != null) {
			builder.itemListener.onClick(dialog, position);
		}
		// Runs whether or not a listener is set, so any item tap closes the dialog.
		dialog.dismiss();
	}
}
