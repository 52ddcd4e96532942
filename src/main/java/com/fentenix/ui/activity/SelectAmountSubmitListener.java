package com.fentenix.ui.activity;

import android.view.View;

final class SelectAmountSubmitListener implements View.OnClickListener {
    final SelectAmountActivity activity;

    SelectAmountSubmitListener(SelectAmountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.submitPay();
    }
}
