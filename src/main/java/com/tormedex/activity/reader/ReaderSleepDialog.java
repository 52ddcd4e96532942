package com.tormedex.activity.reader;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 连续阅读到设定时间后提醒休息
 */
public class ReaderSleepDialog extends Dialog implements View.OnClickListener {

	public ReaderSleepDialog(AbsScreenControlActivity activity) {
		super(activity);
		setTitle("休息提醒");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText("您已经阅读很久了，休息一下眼睛吧");
		layout.addView(text);
		Button ok = new Button(activity);
		ok.setText("知道了");
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
