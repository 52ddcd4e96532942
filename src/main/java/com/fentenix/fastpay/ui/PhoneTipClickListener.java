package com.fentenix.fastpay.ui;

import com.fentenix.fastpay.model.FieldConfig;

final class PhoneTipClickListener extends TipClickListener {
    PhoneTipClickListener(InputBankCarMoreInfoActivity activity, FieldConfig config) {
        super(activity, config, "银行预留的手机号是办理银行卡时填写的手机号码");
    }
}
