/*
 * Turns an int into a Roman numeral by greedily taking the largest table value that still fits.
 * Zero or negative input gives an empty string.
 */
package me.valravan.fluxapi.util.lang;

public final class RomanNumbers {
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private RomanNumbers() {}

    public static String intToRoman(int number) {
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // Example: 1994 takes M (994 left), then CM (94), then XC (4), then IV, giving
            // MCMXCIV.
            while (number >= VALUES[i]) {
                roman.append(SYMBOLS[i]);
                number -= VALUES[i];
            }
        }
        return roman.toString();
    }
}
