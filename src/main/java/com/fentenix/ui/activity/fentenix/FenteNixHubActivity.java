package com.fentenix.ui.activity.fentenix;

import android.os.Bundle;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;

/**
 * The hub of the coin balance (pay type 5): pays the order with the balance type it is given
 * (extra PAY_TYPE_MARK) and takes the SDK's messages.
 */
public class FenteNixHubActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int payType = getIntent().getIntExtra("PAY_TYPE_MARK", 5);
        for (Paytype_Schema schema : SDKMain.getInstance().getmFilterPayType()) {
            if (schema.PayType == payType) {
                SDKMain.getInstance().startPay(SDKMain.getInstance().bulidBindCardInfo(schema), this);
                return;
            }
        }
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
