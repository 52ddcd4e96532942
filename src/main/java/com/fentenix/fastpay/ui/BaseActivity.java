package com.fentenix.fastpay.ui;

import android.os.Bundle;

import com.fentenix.core.PayManager;

/**
 * Base of the fast-pay screens: each belongs to the payment under way (PayManager.flow), which
 * closes it when the payment ends.
 */
public class BaseActivity extends com.fentenix.interfaces.activity.BaseActivity {
    /** The first screen of the payment: its back gives the payment up. */
    protected boolean rootActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PayManager.flow != null) {
            PayManager.flow.addScreen(this);
        }
        onBaseAction();
    }

    /** Screens add their own start-up step here. */
    public void onBaseAction() {
    }

    /** This screen's part of the payment is done. */
    public void finishPay() {
        finish();
    }
}
