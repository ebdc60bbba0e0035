/*
 * Formats a whole number with a dot after every three digits from the right, then puts the
 * caller's prefix in front.
 */
package com.quadevel.androidcommons.misc;

public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    public static String format(String currencyPrefix, long price) {
        // Reversing lets the loop count groups from the last digit. For example, 1234567 becomes
        // "7654321", then ".567", ".234.567" and finally "1.234.567".
        String value = new StringBuilder(String.valueOf(price)).reverse().toString();
        final int length = value.length();
        final StringBuilder formatted = new StringBuilder();
        int i = 0;
        // Walk the reversed digits, inserting a '.' separator after every third digit
        while (i < length) {
            formatted.insert(0, value.charAt(i));
            // The check i != length stops a leading dot when the digit count is a multiple of
            // three, so 123 stays "123".
            if (++i % 3 == 0 && i != length) {
                formatted.insert(0, '.');
            }
        }
        formatted.insert(0, currencyPrefix);
        return formatted.toString();
    }
}
