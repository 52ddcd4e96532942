package com.fentenix.ui.activity;

import android.content.DialogInterface;

import com.fentenix.sdk.main.SDKMain;

/**
 * "继续支付" on the fee dialog: the charge goes on as startPay would without a fee.
 */
final class ContinuePayListener implements DialogInterface.OnClickListener {
    final SelectAmountActivity activity;

    ContinuePayListener(SelectAmountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.paySchema.PayType == 6) {
            if (SelectAmountActivity.needPayPassword(activity.payAmount)) {
                activity.paySchema.reqPayPwd = 1;
            }
            activity.startPayHub(activity.paySchema, activity.payAmount);
            return;
        }
        SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(activity.paySchema, activity.payAmount), activity);
    }
}
