package com.iss.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the com.iss base library's dialog base (the library is not served on Maven).
 * The hooks initView, initData and setListener run, in that order, each time content is set.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /** 1 fills the screen in that direction, any other value wraps the content. */
    public void setProperty(int width, int height) {
        getWindow().setLayout(width == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                height == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        runHooks();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        runHooks();
    }

    private void runHooks() {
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
}
