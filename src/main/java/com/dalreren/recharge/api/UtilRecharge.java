package com.dalreren.recharge.api;

import java.util.HashMap;

/**
 * The recharge SDK's entry. Smallest version the app's net layer calls; the recharge area's
 * fuller version replaces it.
 */
public class UtilRecharge {

    private static UtilRecharge instance;

    public static synchronized UtilRecharge getDefault() {
        if (instance == null) {
            instance = new UtilRecharge();
        }
        return instance;
    }

    public void netSign(HashMap params) {
    }
}
