/*
 * Non-cancelable loading dialog that shows a custom layout with a message and a fixed title
 * instead of the stock progress view. The setMessage overloads only store the text. show() opens
 * the dialog, then installs the layout and writes the stored message, so a message set after
 * show() appears only on the next show(). Exceptions thrown while showing or dismissing are caught
 * and printed.
 */
package com.fentenix.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import com.fentenix.ui.resource.ResourceLookup;

public class IPayLoadingDialog extends ProgressDialog {
	String message;

	public IPayLoadingDialog(Context context) {
		super(context);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		try{
			super.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void setMessage(int resid) {
		message = getContext().getString(resid);
	}

	@Override
	public void setMessage(CharSequence message) {
		// message must not be null, since toString is called on it directly.
		this.message = message.toString();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void show() {
		try{
			super.show();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		setContentView(ResourceLookup.getLayout(getContext(),
				"ipay_loading_dialog"));

		TextView messageView = (TextView) findViewById(ResourceLookup.getId(
				getContext(), "dialog_msg"));
		// An empty or null message falls back to the default loading text.
		messageView.setText(TextUtils.isEmpty(message) ? "正在加载" : message);

		TextView titleView = (TextView) findViewById(ResourceLookup.getId(
				getContext(), "dialog_msg_title"));
		titleView.setText("示例收银台");
	}
}
