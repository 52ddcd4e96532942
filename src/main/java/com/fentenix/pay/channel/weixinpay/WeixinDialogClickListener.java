/*
 * Handles the confirm button of the activity's update dialog: it closes the dialog, reports a
 * payment failure with code 0 and an empty message, then finishes the activity.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.DialogInterface;

 final class WeixinDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final WeixinWapPayActivity activity;
    
    WeixinDialogClickListener(WeixinWapPayActivity weixinWapPayActivity) {
        this.activity = weixinWapPayActivity;
    }

    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        dialog.cancel();
    	WeixinPayHandler.mCallback.onPayFail(activity.orderId, 0, "", null);
        activity.finish();
    }
}
