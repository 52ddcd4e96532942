package com.fentenix.ui.activity.normalpay;

import android.view.View;

final class TitleBarLongClickListener implements View.OnLongClickListener {
    final PayHubActivity activity;

    TitleBarLongClickListener(PayHubActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View v) {
        return false;
    }
}
