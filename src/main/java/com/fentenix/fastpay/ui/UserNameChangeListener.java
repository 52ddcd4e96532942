package com.fentenix.fastpay.ui;

final class UserNameChangeListener extends FieldChangeListener {
    UserNameChangeListener(InputBankCarMoreInfoActivity activity) {
        super(activity);
    }
}
