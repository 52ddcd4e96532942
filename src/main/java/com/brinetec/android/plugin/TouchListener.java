package com.brinetec.android.plugin;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸页面时让WebView取得焦点，页面输入框才能弹出键盘
 */
final class TouchListener implements View.OnTouchListener {
    final BrinetecPluginLoadingActivity activity;

    TouchListener(BrinetecPluginLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
