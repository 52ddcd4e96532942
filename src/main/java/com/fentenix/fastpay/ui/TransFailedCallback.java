package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.fentenix.core.PayManager;

final class TransFailedCallback implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity.MessageHandler handler;

    TransFailedCallback(InputBankCarMoreInfoActivity.MessageHandler handler, Message message) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PayManager.flow.finishFlow();
    }
}
