/*
 * Click listener that flips the checked state of ProtoalDialog.Builder.checkBox. show() attaches
 * it only after checkBox has been assigned.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class ProtoalDialogCheckToggle implements OnClickListener {
	final ProtoalDialog.Builder builder;

	ProtoalDialogCheckToggle(ProtoalDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		builder.checkBox.toggle();
	}
}
