package com.fentenix.fastpay.ui;

import android.content.DialogInterface;

import com.fentenix.core.PayManager;
import com.fentenix.core.protocol.response.PayResult;

final class LoginJudgeCallback implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity.MessageHandler handler;

    LoginJudgeCallback(InputBankCarMoreInfoActivity.MessageHandler handler, PayResult result) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PayManager.flow.finishFlow();
    }
}
