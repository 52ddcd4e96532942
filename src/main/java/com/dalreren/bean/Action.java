package com.dalreren.bean;

/**
 * 计费SDK的动作，app与SDK之间以ordinal传递
 */
public enum Action {
    NONE(0),
    IMPLICIT(10), ONEKEY(11), OSLOGIN(12), ACCOUNT(13), AUTO_ONEKEY(14),
    USER_NAME_REGIST_GET_VERIFY(20), USER_NAME_REGIST_COMMIT(21),
    SINGLECHAPTER(30), SINGLEBOOK(31), TENCHAPTERS(32), TWEENTYCHAPTERS(33),
    ALIPAYRECHARGE(40), UNICOMRECHARGE(41), TELECOMRECHARGE(42), RECHARGE_PULL_VERIFY_CODE(43), RECHARGE_ENSURE_COMMIT(44),
    UPDATE_CHAPTERS(50), MONTHLY_PAY(51), MONTHLY_CANCEL(52), MONTH_DETAIL(53), REWARD_TICKET(54), CM_NET_CONNECT(55),
    UPLOAD_COOKIES(60), UPLOAD_LOG(61);

    private final int code;

    Action(int code) {
        this.code = code;
    }

    /**
     * 错误码前两位
     */
    public int actionCode() {
        return code;
    }

    public static Action getByOrdinal(int ordinal) {
        Action[] values = values();
        if (ordinal < 0 || ordinal >= values.length) {
            return NONE;
        }
        return values[ordinal];
    }
}
