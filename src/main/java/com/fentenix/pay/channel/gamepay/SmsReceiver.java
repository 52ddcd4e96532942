package com.fentenix.pay.channel.gamepay;

/**
 * The card details confirmed: the order is placed.
 */
final class SmsReceiver {
    final Nocard_pay nocardPay;
    final String cardType;
    final int faceValue;
    final String cardNo;
    final String password;

    SmsReceiver(Nocard_pay nocardPay, String cardType, int faceValue, String cardNo, String password) {
        this.nocardPay = nocardPay;
        this.cardType = cardType;
        this.faceValue = faceValue;
        this.cardNo = cardNo;
        this.password = password;
    }

    void onCallBack() {
        nocardPay.pay(cardType, faceValue, cardNo, password);
    }
}
