package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;

/**
 * The cashier's ad (AD) from the session start.
 */
public class ADCache {
    private static ADCache instance;
    private AD_Schema ad;

    public static synchronized ADCache getInstance() {
        if (instance == null) {
            instance = new ADCache();
        }
        return instance;
    }

    public void setAD(AD_Schema ad) {
        this.ad = ad;
    }

    public String getADUri() {
        return ad == null ? null : ad.ImgUrl;
    }

    public String getADLink() {
        return ad == null ? null : ad.LinkUrl;
    }
}
