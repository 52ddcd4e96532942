package com.fentenix.ui.activity.normalpay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.fentenix.interfaces.bean.ADCache;

/**
 * A tap on the ad opens its link in the browser.
 */
final class AdLayoutClickListener implements View.OnClickListener {
    final PayHubActivity activity;

    AdLayoutClickListener(PayHubActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String link = ADCache.getInstance().getADLink();
        if (!TextUtils.isEmpty(link)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
