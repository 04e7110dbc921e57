/*
 * Turns an underscore-separated constant name into space-separated words, each starting with a
 * capital letter.
 */
package me.valravan.util;

public final class StringUtil {

    private StringUtil() {}

    /** "OAK_LOG" -> "Oak Log" */
    public static String toCamelCase(String s) {
        StringBuilder result = new StringBuilder();
        for (String word : s.toLowerCase().split("_")) {
            // Empty pieces from leading, trailing or doubled underscores are skipped, so "__OAK"
            // gives "Oak" with no stray spaces.
            if (word.isEmpty()) continue;
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }
}
