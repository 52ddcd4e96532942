package com.fentenix.fastpay.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fentenix.interfaces.bean.PayConfigHelper;

/**
 * 《用户协议》 opens the agreement page of the service centre.
 */
final class AgreementClickSpan extends ClickableSpan {
    final InputBankCarMoreInfoActivity activity;

    AgreementClickSpan(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("key", PayConfigHelper.getInstance().getHelpUrl());
        intent.putExtra("title", 2);
        activity.startActivity(intent);
    }
}
