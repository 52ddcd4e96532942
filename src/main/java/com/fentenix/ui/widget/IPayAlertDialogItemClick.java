/*
 * Routes a list-item tap in an IPayAlertDialog to the builder's adapterListener, passing the row
 * position as the which argument, and then closes the dialog.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import com.fentenix.ui.widget.IPayAlertDialog.Builder;

final class IPayAlertDialogItemClick implements OnItemClickListener {

	final IPayAlertDialog dialog;
	final Builder builder;

	IPayAlertDialogItemClick(Builder builder, IPayAlertDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> l, View v, int position,
			long id) {
		if (builder.adapterListener != null) {
			builder.adapterListener.onClick(dialog, position);
		}
		// Runs whether or not a listener is set, so any item tap closes the dialog.
		dialog.dismiss();
	}
}
