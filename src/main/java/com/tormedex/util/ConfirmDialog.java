package com.tormedex.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks whether to log in; yes opens the login (DialogClickListener).
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, String message) {
        super(context);
        setMessage(message);
        DialogClickListener listener = new DialogClickListener(this, context);
        setButton(BUTTON_POSITIVE, "登录", listener);
        setButton(BUTTON_NEGATIVE, "取消", listener);
    }
}
