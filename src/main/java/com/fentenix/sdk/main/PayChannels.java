package com.fentenix.sdk.main;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.pay.channel.uppay.UpPayHandler;
import com.fentenix.pay.channel.weixinpay.WeixinPayHandler;

/**
 * The channel dispatcher: the pay channel that handles a pay type.
 */
final class PayChannels {

    /** null when no channel handles the type. */
    static PayChannelInterface create(int payType) {
        switch (payType) {
        case 4:
            return new UpPayHandler();
        case 403:
            return new WeixinPayHandler();
        default:
            return null;
        }
    }
}
