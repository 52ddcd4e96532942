package com.fentenix.fastpay.ui;

final class PhoneChangeListener extends FieldChangeListener {
    PhoneChangeListener(InputBankCarMoreInfoActivity activity) {
        super(activity);
    }
}
