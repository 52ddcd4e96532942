package com.fentenix.fastpay.ui;

import android.view.View;

final class TitleBackClickListener implements View.OnClickListener {
    final InputBankCarMoreInfoActivity activity;

    TitleBackClickListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onClick(v);
    }
}
