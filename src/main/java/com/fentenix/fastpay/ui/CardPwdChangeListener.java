package com.fentenix.fastpay.ui;

final class CardPwdChangeListener extends FieldChangeListener {
    CardPwdChangeListener(InputBankCarMoreInfoActivity activity) {
        super(activity);
    }
}
