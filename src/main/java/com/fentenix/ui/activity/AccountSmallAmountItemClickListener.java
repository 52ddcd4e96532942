/*
 * Handles a pick in the activity's amount list. It stores the clicked position as the activity's
 * selected index and sets the tips text to a no-password-needed message built around the amount
 * label at that position.
 */
package com.fentenix.ui.activity;

import android.view.View;
import android.widget.AdapterView;

final class AccountSmallAmountItemClickListener implements AdapterView.OnItemClickListener {
	final AccountSmallAmountValueActivty activity;
	AccountSmallAmountItemClickListener(AccountSmallAmountValueActivty activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		activity.selectedIndex = pos;
		String amountString = new StringBuilder("使用爱贝快付和爱贝币日累计消费金额小于")
		        .append(activity.amountLabels.get(pos)).append("，无需输入支付密码").toString();
		activity.amountTips.setText(amountString);
	}
}
