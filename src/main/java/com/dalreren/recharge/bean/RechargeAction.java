package com.dalreren.recharge.bean;

/**
 * 充值SDK的动作，app与SDK之间以ordinal传递
 */
public enum RechargeAction {
    NONE(100), PAY(101), RECHARGE(102), GET_RECHARGE_LIST(103), MAKE_ORDER_REQUEST(104), SMS_UNION_WAP_PAY(105);

    private final int code;

    RechargeAction(int code) {
        this.code = code;
    }

    /**
     * 错误码前三位
     */
    public int actionCode() {
        return code;
    }

    public static RechargeAction getByOrdinal(int ordinal) {
        RechargeAction[] values = values();
        if (ordinal < 0 || ordinal >= values.length) {
            return NONE;
        }
        return values[ordinal];
    }
}
