package com.belveto.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for amounts.
 */
public class DateUtils {

    /**
     * The value with two decimals, rounded half up, e.g. 1.005 gives "1.01" and 3 gives "3.00".
     */
    public static String oidSaveTwoDian(double value) {
        // valueOf goes through the double's shortest decimal text, so 1.005 rounds as 1.005;
        // toPlainString never gives an exponent.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
