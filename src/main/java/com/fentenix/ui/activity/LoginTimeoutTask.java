package com.fentenix.ui.activity;

import android.view.View;

/**
 * The title's back area: the help page is released and the screen closes.
 */
final class LoginTimeoutTask implements View.OnClickListener {
    final ServiceCenterActivity activity;

    LoginTimeoutTask(ServiceCenterActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.release();
        activity.finish();
    }
}
