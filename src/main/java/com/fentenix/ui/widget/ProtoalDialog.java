/*
 * Builds and shows a themed dialog from an inflated layout. The dialog holds a title, up to three
 * buttons, one content area and an optional check box. Builder collects the settings through
 * chained setters, and show() binds them to the layout views and returns the displayed dialog. The
 * companion click classes keep the builder and the dialog. They read the builder's package-private
 * listeners and checkBox when an event fires, so later changes to those fields take effect.
 */
package com.fentenix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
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

public class ProtoalDialog extends Dialog {

	/**
	 * Uses the style resource that ResourceLookup finds under the name "ipay_dialog" as the theme.
	 */
	public ProtoalDialog(Context context) {
		super(context, ResourceLookup.getStyle(context, "ipay_dialog"));
	}

	public ProtoalDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the dialog settings until show(). It can be reused: each show() inflates a fresh
	 * layout and creates a new dialog.
	 */
	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		private CharSequence checkMessage;
		/**
		 * Package-private so that the companion click classes can read them when a click fires. A
		 * null listener makes the button click do nothing.
		 */
		OnClickListener positiveListener;
		OnClickListener negativeListener;
		OnClickListener neutralListener;
		OnClickListener itemListener;
		private View contentView;
		private ListAdapter adapter;
		private boolean cancelable = true;
		/**
		 * Assigned only by show(), and only when a non-empty check message is set. Until then it
		 * is null.
		 */
		CheckedTextView checkBox;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Valid only after show() has run with a non-empty check message. Otherwise checkBox is
		 * null and this throws NullPointerException.
		 */
		public boolean getCheckStat() {
			return checkBox.isChecked();
		}

		/**
		 * The adapter is shown only if no message is set, because show() checks message first. The
		 * listener gets the tapped position, and the dialog then closes.
		 */
		public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
			this.adapter = adapter;
			this.itemListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCheckMesssageTips(int id) {
			this.checkMessage = context.getText(id);
			return this;
		}

		public Builder setCheckMesssageTips(CharSequence s) {
			this.checkMessage = s;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/**
		 * The int overloads resolve the resource text right away through the builder's context.
		 */
		public Builder setMessage(int id) {
			message = context.getText(id);
			return this;
		}

		public Builder setMessage(CharSequence msg) {
			message = msg;
			return this;
		}

		public Builder setNegativeButton(int id, OnClickListener listener) {
			negativeText = context.getText(id);
			negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(int id, OnClickListener listener) {
			neutralText = context.getText(id);
			neutralListener = listener;
			return this;
		}

		public Builder setNeutralButton(String text, OnClickListener listener) {
			this.neutralText = text;
			neutralListener = listener;
			return this;
		}

		public Builder setPositiveButton(int id, OnClickListener listener) {
			positiveText = context.getText(id);
			positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			this.positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setTitle(int id) {
			title = context.getText(id);
			return this;
		}

		public Builder setTitle(CharSequence t) {
			title = t;
			return this;
		}

		/**
		 * The dialog is created before the views are bound, so each click listener can capture it.
		 * Settings changed after this call do not affect the layout already shown, except the
		 * listener fields, which are read at click time.
		 */
		public ProtoalDialog show() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ProtoalDialog dialog = new ProtoalDialog(context);

			View layout = inflater
					.inflate(
							ResourceLookup.getLayout(context, "aipay_protocal_dialog"),
							null);

			TextView tTitle = (TextView) layout.findViewById(ResourceLookup
					.getId(context, "tv_title"));
			tTitle.setText(title);
			// set the positive button
			if (positiveText != null) {
				Button posButton = (Button) layout.findViewById(ResourceLookup
						.getId(context, "b_positive_button"));
				posButton.setText(positiveText);
				posButton
						.setOnClickListener(new ProtoalDialogPositiveClick(
								this, dialog));
			} else {
				// Only a null label hides a button. An empty string still shows the button with no
				// text.
				layout.findViewById(
						ResourceLookup.getId(context, "b_positive_button"))
						.setVisibility(View.GONE);
			}
			// set the negative button
			if (negativeText != null) {
				Button negButton = (Button) layout.findViewById(ResourceLookup
						.getId(context, "b_negative_button"));
				negButton.setText(negativeText);
				negButton
						.setOnClickListener(new ProtoalDialogNegativeClick(
								this, dialog));
			} else {
				layout.findViewById(
						ResourceLookup.getId(context, "b_negative_button"))
						.setVisibility(View.GONE);
			}
			// set the neutral button
			if (neutralText != null) {
				Button neutralButton = (Button) layout
						.findViewById(ResourceLookup.getId(context,
								"b_neutral_button"));
				neutralButton.setText(neutralText);
				neutralButton
						.setOnClickListener(new ProtoalDialogNeutralClick(this,
								dialog));
			} else {
				layout.findViewById(
						ResourceLookup.getId(context, "b_neutral_button"))
						.setVisibility(View.GONE);
			}
			// set the message tv
			if (message != null) {
				// The content area follows a fixed order. A message wins over an adapter, and an
				// adapter wins over a custom view, so setting both a message and an adapter shows
				// only the message.
				TextView tvMessage = (TextView) layout
						.findViewById(ResourceLookup.getId(context, "tv_message"));
				tvMessage.setText(message);
				// Lets a long message scroll inside its TextView.
				tvMessage.setMovementMethod(ScrollingMovementMethod
						.getInstance());
			} else if (adapter != null) {
				// The message container is hidden only in the list case, so the list can take its
				// place.
				layout.findViewById(
						ResourceLookup.getId(context, "ll_message")).setVisibility(
						View.GONE);
				ListView lvList = (ListView) layout.findViewById(ResourceLookup
						.getId(context, "lv_list"));
				lvList.setAdapter(adapter);
				lvList.setOnItemClickListener(new ProtoalDialogItemClick(this,
						dialog));
			} else if (contentView != null) {
				FrameLayout ll = (FrameLayout) layout
						.findViewById(ResourceLookup.getId(context, "fl_content"));
				// Clears any views the layout placed there, so that contentView is the only child.
				ll.removeAllViews();
				ll.addView(contentView);
			}

			// TextUtils.isEmpty treats both null and "" as unset. In that case checkBox stays
			// unassigned and the check box keeps the visibility the layout gives it.
			if (!TextUtils.isEmpty(checkMessage)) {
				checkBox = (CheckedTextView) layout
						.findViewById(ResourceLookup.getId(context,
								"ctv_checkbox"));
				checkBox.setText(checkMessage);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(new ProtoalDialogCheckToggle(this));
			}
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;

		}
	}
}
