/*
 * Clear-icon listener for InputFieldView: empties the text field and hides the icon, keeping its
 * layout space.
 */
package com.fentenix.openid.channel.ipay.view;

import android.view.View;
import android.view.View.OnClickListener;

class ClearInputListener implements OnClickListener {
	final InputFieldView owner;

	ClearInputListener(InputFieldView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.editText.setText("");
		owner.clearButton.setVisibility(View.INVISIBLE);
	}
}
