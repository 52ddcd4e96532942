package com.fentenix.ui.activity;

import android.view.View;

final class AccountSmallAmountClickListener implements View.OnClickListener {
	final AccountSmallAmountValueActivty activity;
	AccountSmallAmountClickListener(AccountSmallAmountValueActivty activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Forwards the click to the activity's save; no state is kept here.
		activity.saveNoPwdLimit();
	}
}
