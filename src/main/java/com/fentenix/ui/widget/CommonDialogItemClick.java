/*
 * Routes a list-item tap in a CommonDialog to the builder's adapterListener, passing the row
 * position as the which argument, and then closes the dialog.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class CommonDialogItemClick implements OnItemClickListener {
	
	final CommonDialog dialog;
	final CommonDialog.Builder builder;
	CommonDialogItemClick(CommonDialog.Builder builder, CommonDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}
	@Override
	public final void onItemClick(AdapterView<?> l, View v, int position, long id){
		if(builder.adapterListener != null){
			builder.adapterListener.onClick(dialog, position);
		}
		// Runs whether or not a listener is set, so any item tap dismisses the dialog.
		dialog.dismiss();
	}
}
