package com.fentenix.fastpay.ui;

final class YbCardPwdChangeListener extends FieldChangeListener {
    YbCardPwdChangeListener(InputBankCarMoreInfoActivity activity) {
        super(activity);
    }
}
