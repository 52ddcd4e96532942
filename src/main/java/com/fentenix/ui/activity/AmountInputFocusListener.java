package com.fentenix.ui.activity;

import android.view.View;

/**
 * Focus on the amount field switches from the grid to a typed amount.
 */
final class AmountInputFocusListener implements View.OnFocusChangeListener {
    final SelectAmountActivity activity;

    AmountInputFocusListener(SelectAmountActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.setInputDeno(true);
            activity.gridView.setSelectPos(-1);
            activity.gridView.getImageAdapter().notifyDataSetChanged();
        }
    }
}
