package com.fentenix.fastpay.ui;

final class Cvn2ChangeListener extends FieldChangeListener {
    Cvn2ChangeListener(InputBankCarMoreInfoActivity activity) {
        super(activity);
    }
}
