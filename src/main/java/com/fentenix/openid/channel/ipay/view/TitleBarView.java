/*
 * Wraps title-bar views that already exist inside a parent view, finding each one by resource name
 * through ResourceLookup. It sets the master title, the sub title and the right-side button. It
 * also installs a click listener on the bar layout that consumes clicks without acting on them.
 */
package com.fentenix.openid.channel.ipay.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceLookup;

public class TitleBarView {
    private TextView titleMaster;
    private TextView titleSub;

    private ImageView backButton;
    private ImageView aipayButton;

    private RelativeLayout titleBar;

    public TitleBarView(Context context, View parent) {
        titleMaster = (TextView) parent.findViewById(ResourceLookup.getId(context, "tv_left_title_master"));
        titleSub = (TextView) parent.findViewById(ResourceLookup.getId(context, "tv_left_title_sub"));
       

        backButton = (ImageView) parent.findViewById(ResourceLookup.getId(context, "iv_left_button_back"));

        aipayButton = (ImageView) parent.findViewById(ResourceLookup.getId(context, "iv_right_button_aipay"));

        titleBar = (RelativeLayout) parent.findViewById(ResourceLookup.getId(context, "title_bar_layout_back"));

        titleBar.setOnClickListener(new BackClickListener(this));
    }

    //设置右边按钮的背景图及是否显示
    public void setRightButton(int background_res_id, int visibility) {
    	// Visibility is applied first; the background changes only when the button is made
    	// visible, so hiding it keeps the previous image.
    	aipayButton.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            aipayButton.setBackgroundResource(background_res_id);
        }
    }

    public void setTitle(String title) {
        titleMaster.setText(title);
    }

    public void setSubTitle(String title) {
        titleSub.setText(title);
    }
}
