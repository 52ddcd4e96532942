/*
 * Click listener that TitleBarManage sets on its title-bar layout. It holds a reference to the
 * manager that created it.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class TitleBarBackClick implements OnClickListener {

	final TitleBarManage manage;

	TitleBarBackClick(TitleBarManage manage) {
		this.manage = manage;
	}

	@Override
	public final void onClick(View v) {
	}
}
