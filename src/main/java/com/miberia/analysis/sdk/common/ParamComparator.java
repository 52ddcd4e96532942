package com.miberia.analysis.sdk.common;

import java.util.Comparator;
import java.util.Map;

/**
 * 签名参数按键名字典序
 */
class ParamComparator implements Comparator<Map.Entry<String, String>> {
    @Override
    public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
        return a.getKey().compareTo(b.getKey());
    }
}
