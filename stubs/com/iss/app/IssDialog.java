package com.iss.app;

import android.content.Context;

/**
 * Stand-in for the com.iss base library's IssDialog: the same dialog base as BaseDialog.
 */
public class IssDialog extends BaseDialog {

    public IssDialog(Context context, int theme) {
        super(context, theme);
    }
}
