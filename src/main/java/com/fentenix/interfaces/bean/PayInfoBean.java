package com.fentenix.interfaces.bean;

import java.io.Serializable;

/**
 * What a channel's pay screen needs from the order reply.
 */
public class PayInfoBean implements Serializable {
    String orderID;
    String payParam;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }
}
