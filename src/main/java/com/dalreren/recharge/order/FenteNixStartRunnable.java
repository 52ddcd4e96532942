/*
 * Runs on the UI thread to start the FenteNix SDK pay for one order. It gives the SDK a
 * FenteNixResultCallback holding a new, empty result map and list to fill when the result arrives.
 */
package com.dalreren.recharge.order;

import com.dalreren.recharge.netbean.OrderBeanFenteNix;
import com.fentenix.sdk.main.FenteNix;

import java.util.ArrayList;
import java.util.HashMap;

class FenteNixStartRunnable implements Runnable {
    final OrderBeanFenteNix order;
    final FenteNixOrderHandler owner;

    FenteNixStartRunnable(FenteNixOrderHandler handler, OrderBeanFenteNix orderBean) {
        super();
        owner = handler;
        order = orderBean;
    }

    @Override
    public void run() {
        ArrayList resultList = new ArrayList();
        HashMap resultMap = new HashMap();
        FenteNix.startPay(owner.activity, order.orderInfo, new FenteNixResultCallback(this, resultMap, resultList));
    }
}
