package com.fentenix.fastpay.ui;

import android.view.View;

import com.fentenix.fastpay.model.FieldConfig;

/**
 * The question mark of a card field explains it.
 */
abstract class TipClickListener implements View.OnClickListener {
    final InputBankCarMoreInfoActivity activity;
    final FieldConfig config;
    final String tip;

    TipClickListener(InputBankCarMoreInfoActivity activity, FieldConfig config, String tip) {
        this.activity = activity;
        this.config = config;
        this.tip = tip;
    }

    public final void onClick(View v) {
        InputBankCarMoreInfoActivity.showTipDialog(activity, config.getLabel(), tip, "ipay_oneclick_doubt_bg");
    }
}
