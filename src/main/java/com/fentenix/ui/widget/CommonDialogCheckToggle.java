/*
 * Click listener that flips the checked state of the check box held by a CommonDialog.Builder,
 * read from the builder at click time.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class CommonDialogCheckToggle implements OnClickListener{
	final CommonDialog.Builder builder;
	CommonDialogCheckToggle(CommonDialog.Builder builder){
		this.builder = builder;
	}
	@Override
	public final void onClick(View v){
		builder.checkBox.toggle();
	}
}
