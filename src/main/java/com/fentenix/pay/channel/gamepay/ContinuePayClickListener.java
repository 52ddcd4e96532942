package com.fentenix.pay.channel.gamepay;

import android.content.DialogInterface;

final class ContinuePayClickListener implements DialogInterface.OnClickListener {
    final Nocard_pay nocardPay;
    final String cardId;
    final int faceValue;
    final String cardNo;
    final String password;

    ContinuePayClickListener(Nocard_pay nocardPay, String cardId, int faceValue, String cardNo, String password) {
        this.nocardPay = nocardPay;
        this.cardId = cardId;
        this.faceValue = faceValue;
        this.cardNo = cardNo;
        this.password = password;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        nocardPay.startPay(cardId, faceValue, cardNo, password);
    }
}
