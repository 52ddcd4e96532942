/*
 * Wraps an inflated title bar. The constructor looks up its title texts, left and right icons and
 * clickable layout by resource name through ResourceLookup, and the setters then change text,
 * icons and visibility. Every view lookup happens once in the constructor, so title_bar must
 * contain all five ids, or the later calls fail on null views.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fentenix.ui.resource.ResourceLookup;

public class TitleBarManage {
	private RelativeLayout titleBarLayout;
	private TextView masterTitleView;
	private TextView subTitleView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private Context context;

	private View.OnLongClickListener longClickListener = new TitleBarLongClick(
			this);

	public TitleBarManage(Context context, View title_bar) {
		this.context = context;
		masterTitleView = (TextView) title_bar.findViewById(ResourceLookup.getId(
				context, "tv_left_title_master"));
		subTitleView = (TextView) title_bar.findViewById(ResourceLookup.getId(
				context, "tv_left_title_sub"));
		leftImageView = (ImageView) title_bar.findViewById(ResourceLookup.getId(
				context, "iv_left_button_back"));
		rightImageView = (ImageView) title_bar.findViewById(ResourceLookup.getId(
				context, "iv_right_button_aipay"));

		titleBarLayout = (RelativeLayout) title_bar.findViewById(ResourceLookup
				.getId(context, "title_bar_layout_back"));
		// Throws NullPointerException if the layout id is missing from title_bar.
		titleBarLayout.setOnClickListener(new TitleBarBackClick(this));
	}

	/**
	 * visible should be a View visibility constant. The background is changed only when the image
	 * is VISIBLE, so hiding the image keeps its previous drawable.
	 */
	public void setLeftImageView(int resId, int visible) {
		leftImageView.setVisibility(visible);
		if (visible == View.VISIBLE)
			leftImageView.setBackgroundResource(resId);
	}

	/**
	 * Forces the left image visible, so the listener can be reached even if an earlier call hid
	 * it.
	 */
	public void setLeftToBack(View.OnClickListener listener) {
		leftImageView.setOnClickListener(listener);
		leftImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * The int overload takes a string resource id, not a number to display.
	 */
	public void setMasterTitle(int resid) {
		masterTitleView.setText(resid);
	}

	public void setMasterTitle(String title) {
		masterTitleView.setText(title);
	}

	public void setRightImageView(int resId, int visible) {
		rightImageView.setVisibility(visible);
		if (visible == View.VISIBLE)
			rightImageView.setBackgroundResource(resId);
	}

	public void setSubTitle(int resid) {
		subTitleView.setText(resid);
	}

	public void setSubTitle(String title) {
		subTitleView.setText(title);
	}
}
