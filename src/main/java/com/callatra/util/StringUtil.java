/*
 * Static null-aware string checks, padding and digit-only number parsing.
 */
package com.callatra.util;

/** String helpers. */
public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    /** leftPad(5, 2, '0') gives "05". */
    public static String leftPad(int value, int width, char pad) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        while (sb.length() < width) sb.insert(0, pad);
        return sb.toString();
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    /** The digits of the text as a number ("미수금 1,000" gives 1000), 0 when it has none. */
    public static int toInt(String s) {
        // The narrowing cast wraps values beyond the int range instead of clamping them.
        return (int) toLong(s);
    }

    public static long toLong(String s) {
        // Every non-digit, including a minus sign or decimal point, is dropped, so "-1.5" gives
        // 15.
        String digits = s == null ? "" : s.replaceAll("[^0-9]", "");
        // A run of digits beyond the long range makes parseLong throw NumberFormatException.
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
