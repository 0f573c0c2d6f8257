/*
 * Formats amounts given as text or as a long with comma thousands separators.
 */
package com.callatra.util;

import java.util.Locale;

/** Amounts with thousands separators: "15000" gives "15,000". */
public class PriceFormatter {
    public static String format(String amount) {
        // Non-digits are stripped first, so "-500" formats as "500", and null or "" formats as
        // "0".
        return format(StringUtil.toLong(amount));
    }

    public static String format(long amount) {
        // Locale.US fixes the comma as the separator whatever the device locale.
        return String.format(Locale.US, "%,d", amount);
    }
}
