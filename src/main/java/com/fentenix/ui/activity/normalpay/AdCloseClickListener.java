package com.fentenix.ui.activity.normalpay;

import android.view.View;

final class AdCloseClickListener implements View.OnClickListener {
    final PayHubActivity activity;

    AdCloseClickListener(PayHubActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.adLayout.setVisibility(View.GONE);
    }
}
