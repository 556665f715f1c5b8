/*
 * Formats floats as price text through BigDecimal, with a currency prefix when one is given.
 */
package com.torvetra.settings.utils;

import java.math.BigDecimal;

/**
 * Prices and discounts as the offer rows show them: at most two decimals, no trailing zeros
 * (12.0 gives "12", 12.50 gives "12.5").
 */
public class PriceFormatter {

    public static String format(float value) {
        // Float.toString gives the short decimal, so 0.1f becomes 0.1 and not its binary
        // expansion. Half-up rounding turns 1.005 into 1.01, and toPlainString keeps 100 from
        // printing as 1E+2.
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** A discount already scaled to tenths, 8.5 gives "8.5". */
    public static String formatDiscount(float tenths) {
        return format(tenths);
    }

    public static String formatPrice(String currency, float price) {
        return currency + format(price);
    }

    public static String formatOriginalPrice(String currency, float price) {
        return "原价" + currency + format(price);
    }
}
