package com.tormedex.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class LackStorageCloseListener implements OnClickListener {

    LackStorageDialog lackStorageDialog;

    LackStorageCloseListener(LackStorageDialog dialog) {
        lackStorageDialog = dialog;
    }

    /**
     * Only dismisses; a running CleanStorageTask is not cancelled here.
     */
    @Override
    public void onClick(View v) {
        lackStorageDialog.dismiss();
    }

}
