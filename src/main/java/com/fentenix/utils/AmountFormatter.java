package com.fentenix.utils;

import java.math.BigDecimal;

/**
 * Amounts held in hundredths (fen) shown in yuan with two decimals.
 */
public class AmountFormatter {

    public static String format(double hundredths, String suffix) {
        return new BigDecimal(hundredths).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + suffix;
    }
}
