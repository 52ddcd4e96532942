package com.fentenix.fastpay.ui;

final class CardIdChangeListener extends FieldChangeListener {
    CardIdChangeListener(InputBankCarMoreInfoActivity activity) {
        super(activity);
    }
}
