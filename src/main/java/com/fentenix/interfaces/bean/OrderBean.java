package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import java.io.Serializable;

/**
 * One order request (OrderReq) as the cashier builds it: pay channel, fee, amounts in fen.
 */
public class OrderBean implements Serializable {
    Paytype_Schema payChannel;
    String feeID = "";
    boolean charge;
    int finalPayPrice;
    int minPayFee;
    int maxPayFee;
    int minChargeFee;
    int maxChargeFee;
    int discount;
    double rechrRate;
    String payInfo;
    int payByBind = -1;
    MobileCardConfig configInfo;

    public OrderBean(Paytype_Schema payChannel, String feeID, boolean charge, int finalPayPrice) {
        this.payChannel = payChannel;
        this.feeID = feeID;
        this.charge = charge;
        this.finalPayPrice = finalPayPrice;
        minPayFee = payChannel.Minpayfee;
        maxPayFee = payChannel.MaxPayFee;
        minChargeFee = payChannel.Minpayfee;
        maxChargeFee = payChannel.MaxPayFee;
        discount = payChannel.Discount;
        rechrRate = payChannel.RechrRate;
    }

    public OrderBean setPayByBind(int payByBind) {
        this.payByBind = payByBind;
        return this;
    }

    public int getPayByBind() {
        return payByBind;
    }

    public boolean isCharge() {
        return charge;
    }

    public Paytype_Schema getPayChannel() {
        return payChannel;
    }

    public MobileCardConfig getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(MobileCardConfig configInfo) {
        this.configInfo = configInfo;
    }

    public int getMinPayFee() {
        return minPayFee;
    }

    public int getMaxPayFee() {
        return maxPayFee;
    }

    public int getMinChargeFee() {
        return minChargeFee;
    }

    public int getMaxChargeFee() {
        return maxChargeFee;
    }

    public int getFinalPayPrice() {
        return finalPayPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public double getRechrRate() {
        return rechrRate;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /** Empty for a recharge. */
    public String getFeeID() {
        return feeID;
    }
}
