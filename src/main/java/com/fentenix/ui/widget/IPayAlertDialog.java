/*
 * Builds and shows a dialog with a title, at most one button, one content area and an optional
 * check box. Builder setters only store values. show() inflates the layout, looks up each view by
 * name through ResourceLookup, fills or hides each part, applies cancelable and shows a new
 * IPayAlertDialog. It also keeps the check box view in the builder for getCheckStat. Button, list
 * and check box clicks go to separate listener classes that receive the builder and the dialog.
 */
package com.fentenix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.fentenix.ui.resource.ResourceLookup;

public class IPayAlertDialog extends Dialog {

	public IPayAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public IPayAlertDialog(Context context) {
		// The theme is the same named style resource that CommonDialog uses.
		super(context,ResourceLookup.getStyle(context, "ipay_dialog"));
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence checkMessage;

		private CharSequence positiveText;
		/**
		 * Package-private, so other classes in this package can reach it through the builder.
		 */
		OnClickListener positiveListener;
		private View contentView;
		private ListAdapter adapter;
		OnClickListener adapterListener;
		/**
		 * Unlike CommonDialog.Builder, dialogs built here are cancelable unless
		 * setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		CheckedTextView checkBox;
		/**
		 * Valid only after show() has run with a non-empty check message; before that checkBox is
		 * null and this throws NullPointerException.
		 */
		public boolean getCheckStat(){
			return checkBox.isChecked();
		}

		public Builder(Context context) {
			this.context = context;
		}


		public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
			this.adapter = adapter;
			adapterListener = listener;
			
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) { 
			this.cancelable = cancelable; 
			return this;
		}
		public Builder setCheckMesssageTips(int msg){
			this.checkMessage = context.getText(msg);
			return this;
		}
		public Builder setCheckMesssageTips(CharSequence msg){
			this.checkMessage = msg;
			return this;
		}
		public Builder setContentView(View v) { 
			this.contentView = v; 
			return this;
		}
		public Builder setMessage(int message) { 
			this.message = context.getText(message);
			return this;
		}
		public Builder setMessage(CharSequence message) {
			// The text is kept as given, spans included, without the char conversion that
			// CommonDialog.Builder applies.
			this.message =message;
			return this;
		}

		public Builder setPositiveButton(int text, OnClickListener listener) {
			this.positiveText = context.getText(text);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) { 
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}
		

		public Builder setTitle(int title) {
			this.title = context.getText(title);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}
		
		public IPayAlertDialog show() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final IPayAlertDialog dialog = new IPayAlertDialog(context);
			View layout = inflater.inflate(ResourceLookup.getLayout(context,
					"aipay_single_dialog"), null);
			((TextView) layout.findViewById(ResourceLookup.getId(context,
					"tv_title"))).setText(title);
			// set the confirm button
			if (positiveText != null) {
				// The button is only a local variable here, so the builder keeps no reference to
				// it after show().
				Button positiveButton = (Button) layout.findViewById(ResourceLookup.getId(
						context, "b_positive_button"));
				positiveButton.setText(positiveText);
				positiveButton
				.setOnClickListener(new IPayAlertDialogPositiveClick(
						this, dialog));
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(
						ResourceLookup.getId(context, "b_positive_button"))
						.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				// Only the first content source that is set is used, in this order: message, then
				// adapter, then custom view. The message view scrolls through
				// ScrollingMovementMethod.
				TextView messageView = (TextView) layout.findViewById(ResourceLookup
						.getId(context, "tv_message"));
				messageView.setText(message);
		        messageView.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				
			} else if (adapter != null) {
				// no content message so add adapter list as Content
				layout.findViewById(
						ResourceLookup.getId(context, "ll_message"))
						.setVisibility(View.GONE);
				// The list takes the place of the hidden message area, and taps go to
				// IPayAlertDialogItemClick with this builder and the dialog.
				ListView listView = (ListView) layout.findViewById(ResourceLookup
						.getId(context, "lv_list"));
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new IPayAlertDialogItemClick(
						this, dialog));
			} else if (contentView != null) {
				// if no message set add contentView can be custom View
				FrameLayout contentField = (FrameLayout) layout
						.findViewById(ResourceLookup.getId(context,
								"fl_content"));
				// The frame is emptied first so only this view shows; contentView must have no
				// parent yet, or addView throws.
				contentField.removeAllViews();
				contentField.addView(contentView);
				
			}
			// The check box is set up only for non-empty text; otherwise checkBox keeps whatever
			// an earlier show() stored.
			if (!TextUtils.isEmpty(checkMessage)) {
				checkBox = (CheckedTextView) layout.findViewById(ResourceLookup
						.getId(context, "ctv_checkbox"));
				checkBox.setText(checkMessage);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(new IPayAlertDialogCheckToggle(this));
			}

			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}

	}

}
