package com.fentenix.fastpay.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The Yeepay card password takes the Yeepay secure input, which this build does not carry: a
 * touch tells so.
 */
final class YbCardPwdTouchListener implements View.OnTouchListener {
    final InputBankCarMoreInfoActivity activity;

    YbCardPwdTouchListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputBankCarMoreInfoActivity.showYeepayErrorDialog(activity);
        }
        return true;
    }
}
