package com.tormedex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the skinned screens: once the subclass sets its content, the hooks run in the order
 * view, data, listener.
 */
public abstract class AbsSkinActivity extends Activity {

    /** The context the screens inflate their layouts with. */
    protected Context skinContext;

    private boolean swipeBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skinContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initHooks();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initHooks();
    }

    private void initHooks() {
        initView();
        initData();
        setListener();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    /** Whether a swipe from the edge closes this screen. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }
}
