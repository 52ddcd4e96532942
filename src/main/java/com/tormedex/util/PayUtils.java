package com.tormedex.util;

import android.content.Context;

/**
 * Readies the pay SDK before an order: its configuration is checked and fetched when missing.
 */
public class PayUtils {

    public static void prepare(Context context) {
        com.tormedex.pay.mapping.UtilDalreren.getDefault(context).confCheckElseDown(context, 0);
    }
}
