/*
 * Click handler that closes the ad dialog it was given, whichever view it is attached to.
 */
package com.tormedex.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class AdCloseListener implements OnClickListener {

    AdDialog adDialog;

    AdCloseListener(AdDialog dialog) {
        adDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        adDialog.dismiss();
    }

}
