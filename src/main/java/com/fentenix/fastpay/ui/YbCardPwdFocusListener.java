package com.fentenix.fastpay.ui;

import android.view.View;

final class YbCardPwdFocusListener implements View.OnFocusChangeListener {
    final InputBankCarMoreInfoActivity activity;

    YbCardPwdFocusListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputBankCarMoreInfoActivity.showYeepayErrorDialog(activity);
        }
    }
}
