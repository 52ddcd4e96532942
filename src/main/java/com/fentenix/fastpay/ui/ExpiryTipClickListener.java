package com.fentenix.fastpay.ui;

import com.fentenix.fastpay.model.FieldConfig;

final class ExpiryTipClickListener extends TipClickListener {
    ExpiryTipClickListener(InputBankCarMoreInfoActivity activity, FieldConfig config) {
        super(activity, config, "有效期印在信用卡正面，格式为月份/年份");
    }
}
