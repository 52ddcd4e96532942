/*
 * Builds and shows a themed dialog from an inflated layout with a title, up to three buttons, one
 * content area and an optional check box, plus a single-choice list variant. Callers chain setters
 * on Builder, which only store values, then call show() or showSingleDialog(). Each of these
 * inflates a fresh layout, looks up every view id by name through ResourceLookup, fills or hides
 * each part and shows a new CommonDialog. show() also stores the button and check box views in the
 * builder, so the _bg methods and getCheckStat only act on a dialog built by an earlier show().
 */
package com.fentenix.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.fentenix.ui.resource.ResourceLookup;

/**
 * 通用的显示消息的对话框
 * 
 * 
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context) {
		// The dialog theme is the style resource looked up by name.
		super(context,ResourceLookup.getStyle(context, "ipay_dialog"));
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence checkMessage;
		
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		/**
		 * Listener fields are package-private, so other classes in this package can reach them
		 * through the builder instance.
		 */
		OnClickListener positiveListener;
		OnClickListener negativeListener;
		OnClickListener neutralListener;
		private CharSequence[] items;
		private View contentView;
		private ListAdapter adapter;
		OnClickListener adapterListener;
		private AdapterView.OnItemClickListener itemClickListener;
		private int checkedItem;
		private boolean cancelable;
		private boolean messageCenter;
		CheckedTextView checkBox;
		/**
		 * Reads the check box from the latest show(). checkBox is null, and this throws
		 * NullPointerException, until show() has run with a non-empty check message.
		 */
		public boolean getCheckStat(){
			return checkBox.isChecked();
		}
		private Button positiveButton;
		private Button negativeButton;
		private Button neutralButton;
		private View neutralSplitor;
		private View negativeSplitor;
		public Builder(Context context) {
			cancelable = true;
			messageCenter = false;
			this.context = context;
			// This later call wins, so a new builder starts with cancelable false; call
			// setCancelable(true) to let the dialog be cancelled.
			setCancelable(false);
		}
		/**
		 * Maps each char 12288 to 32 and shifts each char strictly between 65280 and 65375 down by
		 * 65248, leaving all others unchanged; for example 65313 becomes 65. Null or empty input
		 * returns an empty string.
		 */
		public static String ToDBC(String input) {
			if(TextUtils.isEmpty(input)){
				return "";
			}
		    char[] c = input.toCharArray();
		    for (int i = 0; i< c.length; i++) {
		        if (c[i] == 12288) {
		            c[i] = (char) 32;
		            continue;
		        }
		        if (c[i]> 65280&& c[i]< 65375)
		           c[i] = (char) (c[i] - 65248);
		        }
		    return new String(c);
		 }
		/**
		 * Reverse mapping of ToDBC: 32 becomes 12288 and each char from 33 to 126 is shifted up by
		 * 65248, so for example 65 becomes 65313. Null or empty input returns an empty string.
		 */
		public String ToSBC(String input) { 
			if(TextUtils.isEmpty(input)){
				return "";
			}
		    char c[] = input.toCharArray(); 
		    for (int i = 0; i<c.length; i++) { 
		        if (c[i] ==32) { 
		            c[i] = (char) 12288; 
		            continue; 
		        } 
		       if (c[i]<127&& c[i]> 32) 
		           c[i] = (char) (c[i] + 65248); 
		        } 
		   return new String(c); 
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
			// Both setMessage forms pass the text through ToDBC, which turns it into a plain
			// String and drops any spans.
			this.message=ToDBC(this.message.toString());
			return this;
		}
		public Builder setMessage(CharSequence message) {
			// message must not be null, since toString is called on it directly.
			this.message =ToDBC(message.toString());
			return this;
		}
		/**
		 * When true, show() centers the message text horizontally.
		 */
		public Builder setMessageCenter(boolean cl) {
			this.messageCenter = cl;
			return this;
		}
		public Builder setNegativeButton(int text, OnClickListener listener) {
			this.negativeText = context.getText(text);
			this.negativeListener = listener;
			return this;
		}
		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Only changes the button stored by show(). Before show(), or when no negative text was
		 * set, negativeButton is null and nothing happens. An empty resource name is also ignored.
		 */
		public void setNegativeButton_bg(Context context,String bg) {
			if (negativeButton != null) {
				if (!TextUtils.isEmpty(bg)) {
					int id = ResourceLookup
							.getDrawable(context,bg);
					negativeButton.setBackgroundResource(id);
				}
			}
		}
		public Builder setNeutralButton(int text, OnClickListener listener) { 
			this.neutralText = context.getText(text);
			this.neutralListener = listener;
			return this;
		}
		public Builder setNeutralButton(String text, OnClickListener listener) {
			this.neutralText = text;
			this.neutralListener = listener; 
			return this;
		}
		
		/**
		 * Same rule as setNegativeButton_bg: this acts only on the neutral button created by an
		 * earlier show().
		 */
		public void setNeutralButton_bg(Context context, String bg) {
			if (neutralButton != null) {
				if (!TextUtils.isEmpty(bg)) {
					int id = ResourceLookup.getDrawable(context, bg);
					neutralButton.setBackgroundResource(id);
				}
			}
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

		/**
		 * Same rule as setNegativeButton_bg: this acts only on the positive button created by an
		 * earlier show().
		 */
		public void setPositiveButton_bg(Context context, String bg) {
			if (positiveButton != null) {
				if (!TextUtils.isEmpty(bg)) {
					int id = ResourceLookup.getDrawable(context, bg);
					positiveButton.setBackgroundResource(id);
				}
			}
		}
		
		/**
		 * Used only by showSingleDialog, which marks checkedItem, scrolls to it and installs
		 * listener on the list as given.
		 */
		public Builder setSingleChoiceItems(CharSequence[] items,final int checkedItem, AdapterView.OnItemClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemClickListener = listener;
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
		
		public CommonDialog show() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call creates a new dialog and layout, so one builder can show several dialogs;
			// the button and check box fields then point at the latest one.
			final CommonDialog dialog = new CommonDialog(context);
			View layout = inflater.inflate(ResourceLookup.getLayout(context,
					"ipay_layout_common_alert_dialog"), null);
			((TextView) layout.findViewById(ResourceLookup.getId(context,
					"tv_title"))).setText(title);
			// set the confirm button
			if (positiveText != null) {
				positiveButton = (Button) layout.findViewById(ResourceLookup.getId(
						context, "b_positive_button"));
				positiveButton.setText(positiveText);
				positiveButton
						.setOnClickListener(new CommonDialogPositiveClick(
								this, dialog));
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(
						ResourceLookup.getId(context, "b_positive_button"))
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				negativeButton = (Button) layout.findViewById(ResourceLookup
						.getId(context, "b_negative_button"));
				negativeButton.setText(negativeText);
				negativeButton
						.setOnClickListener(new CommonDialogNegativeClick(
								this, dialog));
				negativeSplitor = layout.findViewById(ResourceLookup.getId(
						context, "btn_splitor_between_neg_and_neu"));
				// The splitters are hidden in both branches here and in the neutral branch below,
				// so neither splitter is visible after show() whatever buttons are set.
				negativeSplitor.setVisibility(View.GONE);
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(
						ResourceLookup.getId(context, "b_negative_button"))
						.setVisibility(View.GONE);
				negativeSplitor = layout.findViewById(ResourceLookup.getId(
						context, "btn_splitor_between_neg_and_neu"));
				negativeSplitor.setVisibility(View.GONE);
			}
			// set the neutral button
			if (neutralText != null) {
				neutralButton = (Button) layout.findViewById(ResourceLookup.getId(
						context, "b_neutral_button"));
				neutralButton.setText(neutralText);
				neutralButton
						.setOnClickListener(new CommonDialogNeutralClick(this,
								dialog));
				neutralSplitor = layout.findViewById(ResourceLookup.getId(context,
						"btn_splitor_between_neu_and_pos"));
				neutralSplitor.setVisibility(View.GONE);
			} else {
				// if no neutral button just set the visibility to GONE
				layout.findViewById(
						ResourceLookup.getId(context, "b_neutral_button"))
						.setVisibility(View.GONE);
				neutralSplitor = layout.findViewById(ResourceLookup.getId(context,
						"btn_splitor_between_neu_and_pos"));
				neutralSplitor.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				// Only one content source is used, checked in this order: message, then adapter,
				// then custom view; a set message makes the adapter and content view be ignored.
				// The message scrolls inside its view through ScrollingMovementMethod.
				TextView messageView = (TextView) layout.findViewById(ResourceLookup
						.getId(context, "tv_message"));
				messageView.setText(message);
				if(messageCenter)
					messageView.setGravity(Gravity.CENTER_HORIZONTAL);
				messageView.setMovementMethod(ScrollingMovementMethod
						.getInstance());
			} else if (adapter != null) {
				// no content message so add adapter list as Content
				layout.findViewById(
						ResourceLookup.getId(context, "ll_message"))
						.setVisibility(View.GONE);
				// The adapter list takes the place of the hidden message area, and item taps go to
				// CommonDialogItemClick with this builder and the dialog.
				ListView listView = (ListView) layout.findViewById(ResourceLookup
						.getId(context, "lv_list"));
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new CommonDialogItemClick(
						this, dialog));
			} else if (contentView != null) {
				// if no message set add contentView can be custom View
				FrameLayout contentField = (FrameLayout) layout
						.findViewById(ResourceLookup.getId(context,
								"fl_content"));
				// The placeholder frame is emptied so only the given view shows. contentView must
				// not already have a parent, or addView throws.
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
				// Taps go to CommonDialogCheckToggle, which gets the builder that holds the
				// checkBox reference.
				checkBox.setOnClickListener(new CommonDialogCheckToggle(this));
			}

			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}
		public CommonDialog showSingleDialog() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CommonDialog dialog = new CommonDialog(context);
			View layout = 	inflater.inflate(ResourceLookup.getLayout(context, "ipay_layout_common_single_dialog"), null);
			((TextView) layout.findViewById(ResourceLookup.getId(context, "tv_title"))).setText(title);
			// Throws when setSingleChoiceItems was not given items; by then the title is already
			// set on the inflated layout, but no dialog is shown.
			if(items==null){
				throw new RuntimeException("Entries should not be empty");
			}
			ListView listView = (ListView) layout.findViewById(ResourceLookup.getId(context,"list"));
			// Each row uses the single-dialog item layout and writes its entry text into that
			// layout's checked_tv view.
			ArrayAdapter<CharSequence> listAdapter = new ArrayAdapter<CharSequence>(
					context, ResourceLookup.getLayout(context, "ipay_layout_common_single_dialog_item"),
					ResourceLookup.getId(context, "checked_tv"), items);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(itemClickListener);
			// Single choice mode lets setItemChecked mark one row, and setSelection then scrolls
			// the list to that row.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setItemChecked(checkedItem, true);
			listView.setSelection(checkedItem);
			
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.show();


			return dialog;
		}
	}

}
