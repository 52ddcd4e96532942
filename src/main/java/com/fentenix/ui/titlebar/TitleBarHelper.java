package com.fentenix.ui.titlebar;

import android.app.Activity;
import android.view.View;

import com.fentenix.ui.widget.TitleBarManage;

/**
 * The screens' title bar under the names they call: title, sub title (right title) and the
 * right button.
 */
public class TitleBarHelper extends TitleBarManage {

    public TitleBarHelper(Activity activity, View titleBar) {
        super(activity, titleBar);
    }

    public void setTitle(String title) {
        setMasterTitle(title);
    }

    public void setSubtitle(String title) {
        setSubTitle(title);
    }

    public void setRightTitle(String title) {
        setSubTitle(title);
    }

    public void setRightIcon(int resId, int visibility) {
        setRightImageView(resId, visibility);
    }

    public void setButtonVisibility(int resId, int visibility) {
        setRightImageView(resId, visibility);
    }
}
