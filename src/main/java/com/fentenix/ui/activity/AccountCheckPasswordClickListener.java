/*
 * Opens the soft keyboard on the activity's password input whenever the view this listener is
 * attached to is clicked.
 */
package com.fentenix.ui.activity;

import android.view.View;

final class AccountCheckPasswordClickListener implements View.OnClickListener {
	final AccountCheckPasswordActivity activity;
	AccountCheckPasswordClickListener(AccountCheckPasswordActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.showSoftKeyBoard(activity.passwordInput);
	}
}
