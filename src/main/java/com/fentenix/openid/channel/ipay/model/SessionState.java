/*
 * Mutable holder for one session's voucher, username and flags, with plain accessors and no
 * validation; voucher starts as null, and username and payMessage start as empty strings.
 */
package com.fentenix.openid.channel.ipay.model;

public final class SessionState {
    private boolean ready = false;
    private String voucher;
    private String username = "";
    private boolean phoneOccupied = false;
    private String payMessage = "";

    public final void markReady() {
        ready = true;
    }

    public final void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public final String getVoucher() {
        return voucher;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getUsername() {
        return username;
    }

    public final boolean isPhoneOccupied() {
        return phoneOccupied;
    }

    /**
     * phoneOccupied starts false, and this class only ever sets it to false.
     */
    public final void clearPhoneOccupied() {
        phoneOccupied = false;
    }

    public final String getPayMessage() {
        return payMessage;
    }
}
