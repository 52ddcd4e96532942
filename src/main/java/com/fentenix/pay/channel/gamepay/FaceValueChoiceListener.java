package com.fentenix.pay.channel.gamepay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class FaceValueChoiceListener implements AdapterView.OnItemClickListener {
    final Nocard_pay nocardPay;
    final TextView view;

    FaceValueChoiceListener(Nocard_pay nocardPay, TextView view) {
        this.nocardPay = nocardPay;
        this.view = view;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        nocardPay.faceValueIndex = position;
        nocardPay.showAmount(nocardPay.faceValues.get(position) + "", view);
        nocardPay.dialog.dismiss();
    }
}
