/*
 * Long-click listener that keeps its TitleBarManage. Returning false tells the framework that the
 * long press was not consumed.
 */
package com.fentenix.ui.widget;

import android.view.View;
import android.view.View.OnLongClickListener;

final class TitleBarLongClick implements OnLongClickListener {
	
	final TitleBarManage manage;

	TitleBarLongClick(TitleBarManage manage) {
		this.manage = manage;
	}

	@Override
	public final boolean onLongClick(View v) {
		return false;
	}
}
