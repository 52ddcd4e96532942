/*
 * Click listener that flips the checked state of the check box held by an IPayAlertDialog builder,
 * read from the builder at click time.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;
import com.fentenix.ui.widget.IPayAlertDialog.Builder;

final class IPayAlertDialogCheckToggle implements OnClickListener {
	final Builder builder;

	IPayAlertDialogCheckToggle(Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		builder.checkBox.toggle();
	}
}
