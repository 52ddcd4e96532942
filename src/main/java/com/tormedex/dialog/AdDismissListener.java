/*
 * When the ad dialog closes and it has ad info with a non-empty image URL, this stores in app
 * preferences the time one day from now, under the key image URL plus "nexttime".
 */
package com.tormedex.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;

import com.tormedex.util.AppPreferences;

class AdDismissListener implements OnDismissListener {

    AdDialog adDialog;

    AdDismissListener(AdDialog dialog) {
        adDialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != adDialog.info && (!TextUtils.isEmpty(adDialog.info.getImageUrl()))) {
            String key = adDialog.info.getImageUrl() + "nexttime";
            // 1000*60*60*24 is 86,400,000 ms, which is one day; that fits in an int before it is
            // added to the long clock value.
            AppPreferences.getInstance(adDialog.activity).putLong(key, System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        }
    }

}
