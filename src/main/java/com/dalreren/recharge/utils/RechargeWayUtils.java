/*
 * Converts recharge method identifiers between integer codes and the names in the table, and
 * exposes a fixed subset of methods as the supported list. The two lookup maps are filled lazily
 * from the name/code table by init whenever a lookup finds its map empty. Static field order
 * matters: the supported list calls getString during class initialization, and by then the table
 * and both maps must already exist.
 */
package com.dalreren.recharge.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class RechargeWayUtils {
    public final static int SMS = 1;
    public final static int ALIPAY_MOBILE_PAY = 2;
    public final static int ALIPAY_DIRECT_PAY = 3;
    public final static int ALIPAY_WAP_PAY = 4;
    public final static int WECHAT_MOBILE_PAY = 5;
    public final static int BRINETEC_CREDIT_CARD = 6;
    public final static int BRINETEC = 7;
    public final static int SMS_SDK_EPAY = 8;
    public final static int IAPP_PAY = 9;
    public final static int SMS_UNICOM_WAP = 10;

    /**
     * Each row is a name and its code as decimal text. init skips any row that is not exactly two
     * non-empty strings, or whose code does not parse.
     */
    private final static String[][] array = {
            {"SMS", String.valueOf(SMS)},          //短信充值
            {"ALIPAY_MOBILE_PAY", String.valueOf(ALIPAY_MOBILE_PAY)},      //支付宝快捷充值
            {"ALIPAY_DIRECT_PAY", String.valueOf(ALIPAY_DIRECT_PAY)},      //支付宝即时到账充值
            {"ALIPAY_WAP_PAY", String.valueOf(ALIPAY_WAP_PAY)},            //支付宝wap充值
            {"WECHAT_MOBILE_PAY", String.valueOf(WECHAT_MOBILE_PAY)},      //微信快捷充值
            {"BRINETEC_CREDIT_CARD", String.valueOf(BRINETEC_CREDIT_CARD)},    //信用卡充值
            {"BRINETEC", String.valueOf(BRINETEC)},                            //其他充值
            {"SMS_SDK_EPAY", String.valueOf(SMS_SDK_EPAY)},                //短信sdk充值
            {"IAPP_PAY", String.valueOf(IAPP_PAY)},                        //爱贝充值
            {"SMS_UNICOM_WAP", String.valueOf(SMS_UNICOM_WAP)}             //短信wap充值sdk-联通
    };

    /**
     * Raw maps, one from name to Integer code and one from Integer code to name; init fills both
     * together.
     */
    private final static HashMap strToInt = new HashMap();
    private final static HashMap intToStr = new HashMap();

    // 依赖上面的array和映射表，须在其后初始化
    private final static  String[] rechargeWays = {
            getString(SMS),
            getString(SMS_SDK_EPAY),
            getString(SMS_UNICOM_WAP),
            getString(ALIPAY_MOBILE_PAY),
            getString(BRINETEC_CREDIT_CARD),
            getString(BRINETEC),
            getString(IAPP_PAY)
    };

    public static int getInt(String rechargeWay) {
        if (rechargeWay != null) {
            // Surrounding whitespace is ignored, so " SMS " resolves to 1. Null, blank and unknown
            // names all give 0, which no row uses.
            rechargeWay = rechargeWay.trim();

            if(!TextUtils.isEmpty(rechargeWay)) {
                if( strToInt.isEmpty() ) {
                    init();
                }
                Integer value = (Integer) strToInt.get(rechargeWay);
                return value != null ? value : 0;
            }
        }
        return 0;
    }

    public static String getString(int rechargeWay) {
        if( intToStr.isEmpty() ){
            init();
        }
        // The int argument is autoboxed, so it matches the Integer keys that init stored; an
        // unknown code returns null.
        return (String) intToStr.get(rechargeWay);
    }

    /**
     * 支持的充值方式集合
     * @return
     */
    public static ArrayList getSupportRechargeList() {
        ArrayList list = new ArrayList();
        String[] rechargeWays = RechargeWayUtils.rechargeWays;
        // A new list is built on each call, so callers can change it without affecting the
        // supported set. Its order follows rechargeWays: SMS, SMS_SDK_EPAY, SMS_UNICOM_WAP,
        // ALIPAY_MOBILE_PAY, BRINETEC_CREDIT_CARD, BRINETEC, IAPP_PAY.
        Collections.addAll(list, rechargeWays);
        return list;
    }

    static void init() {
        // Rows are put into both maps under the class lock. Running it again just overwrites the
        // same keys with the same values.
        synchronized (RechargeWayUtils.class) {
            for (String[] ch : array) {
                if (ch == null || ch.length != 2 || TextUtils.isEmpty(ch[0]) || TextUtils.isEmpty(ch[1])) {
                    continue;
                }
                try {
                    int nCh = Integer.valueOf(ch[1]);
                    String sCh = ch[0];
                    intToStr.put(nCh, sCh);
                    strToInt.put(sCh, nCh);
                } catch (Exception e) {}
            }
        }
    }
}
