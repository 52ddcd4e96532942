package com.fentenix.fastpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A change of a card field checks again whether the next step may be taken.
 */
abstract class FieldChangeListener implements TextWatcher {
    final InputBankCarMoreInfoActivity activity;

    FieldChangeListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
        InputBankCarMoreInfoActivity.submitBtn(activity);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
