// Stand-in (stubs/) for PlaceholderAPI's PlaceholderAPI: only the members BazaarFlux calls.
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("[%]([^%]+)[%]");
    private static final Pattern BRACKET = Pattern.compile("[{]([^{}]+)[}]");

    private PlaceholderAPI() {}

    public static Pattern getPlaceholderPattern() {
        return PLACEHOLDER;
    }

    public static Pattern getBracketPlaceholderPattern() {
        return BRACKET;
    }

    /** Replaces every {@code %identifier_params%} through its registered expansion; unknown ones and null answers stay. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        return replace(PLACEHOLDER, player, text);
    }

    public static String setBracketPlaceholders(OfflinePlayer player, String text) {
        return replace(BRACKET, player, text);
    }

    private static String replace(Pattern pattern, OfflinePlayer player, String text) {
        Matcher m = pattern.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String inner = m.group(1);
            int cut = inner.indexOf('_');
            PlaceholderExpansion expansion = cut <= 0 ? null : PlaceholderExpansion.registered(inner.substring(0, cut));
            // Expansions are called only through onPlaceholderRequest, and a Player object passes
            // even when not online; PlaceholderAPI calls onRequest, which by default passes null
            // for a player offline.
            String value = expansion == null ? null
                    : expansion.onPlaceholderRequest(player instanceof Player p ? p : null, inner.substring(cut + 1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
