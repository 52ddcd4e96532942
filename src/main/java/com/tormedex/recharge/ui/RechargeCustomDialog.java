package com.tormedex.recharge.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.aikan.R;

/**
 * Progress shown while a recharge runs; the message follows the recharge's status.
 */
public class RechargeCustomDialog extends Dialog {

    private final TextView msgView;

    public RechargeCustomDialog(Context context, String msg, boolean cancelable) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.dialog_recharge_custom);
        msgView = (TextView) findViewById(R.id.textview_dialog_msg);
        msgView.setText(msg);
        setCancelable(cancelable);
    }

    public void setShowMsg(String msg) {
        msgView.setText(msg);
    }
}
