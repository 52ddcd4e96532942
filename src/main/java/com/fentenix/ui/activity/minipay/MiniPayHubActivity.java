package com.fentenix.ui.activity.minipay;

import android.os.Bundle;

import com.fentenix.ui.activity.PayBaseActivity;

/**
 * The hub of bank-card fast pay (pay type 6): starts the direct pay or charge it is given
 * (extras PAY_TYPE_ISCHAEGE_MARK, PAY_TYPE_VALUE_MARK in fen) and takes the SDK's messages.
 */
public class MiniPayHubActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startDirectPay(getIntent().getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false),
                getIntent().getIntExtra("PAY_TYPE_VALUE_MARK", 0));
    }

    @Override
    protected void onErrorHint(String errorMsg) {
        showToastAtCenter(errorMsg);
    }

    @Override
    protected void onWarningHint(String warningMsg) {
        showToastAtCenter(warningMsg);
    }

    @Override
    protected void initData() {
    }
}
