package com.fentenix.fastpay.ui;

import android.content.DialogInterface;

final class CardInfoErrorCallback implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity.MessageHandler handler;

    CardInfoErrorCallback(InputBankCarMoreInfoActivity.MessageHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // the user corrects the card details and submits again
    }
}
