package com.dalreren.recharge.net;

import java.util.Comparator;

/**
 * 签名参数按键名字典序
 */
class ParamKeyComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
