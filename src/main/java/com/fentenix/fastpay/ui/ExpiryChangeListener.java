package com.fentenix.fastpay.ui;

final class ExpiryChangeListener extends FieldChangeListener {
    ExpiryChangeListener(InputBankCarMoreInfoActivity activity) {
        super(activity);
    }
}
