package com.dalreren.stub;

/**
 * Stand-in for the SMS pay SDK (billing) that the recharge SDK's way 8 (SMS_SDK_EPAY,
 * com.dalreren.recharge.order.SdkRechargeOrderHandler) hands an order's orderInfo to. The SDK
 * would have the user confirm a carrier-billed text; there is no carrier here, so every order
 * ends unpaid. A test may mark the next order paid with {@link #setNextPaid()}.
 */
public class SmsPaySdkStub {
    private static volatile boolean nextPaid;

    /** For tests: the next pay() answers paid. */
    public static void setNextPaid() {
        nextPaid = true;
    }

    /** Pays the order orderInfo names (out_trade_no=..&amp;total_fee=..); true when it is paid. */
    public static boolean pay(String orderInfo) {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid && orderInfo != null && orderInfo.contains("out_trade_no=") && orderInfo.contains("total_fee=");
    }
}
