/*
 * Click handler that closes the exit dialog it was given, used for taps on that dialog's root
 * layout.
 */
package com.tormedex.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class QuitDialogCloseListener implements OnClickListener {

    QuitDialog quitDialog;

    QuitDialogCloseListener(QuitDialog dialog) {
        quitDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        quitDialog.dismiss();
    }

}
