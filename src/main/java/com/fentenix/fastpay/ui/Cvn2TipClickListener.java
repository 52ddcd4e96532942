package com.fentenix.fastpay.ui;

import com.fentenix.fastpay.model.FieldConfig;

final class Cvn2TipClickListener extends TipClickListener {
    Cvn2TipClickListener(InputBankCarMoreInfoActivity activity, FieldConfig config) {
        super(activity, config, "安全码是信用卡背面签名栏后的三位数字");
    }
}
