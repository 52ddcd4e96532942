/*
 * Click handler that closes the avatar selection dialog, used for taps on that dialog's root
 * layout.
 */
package com.tormedex.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class AvatarSelectCloseListener implements OnClickListener {

    AvatarSelectDialog avatarDialog;

    AvatarSelectCloseListener(AvatarSelectDialog dialog) {
        avatarDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        avatarDialog.dismiss();
    }

}
