// Stand-in (stubs/) for PlaceholderAPI's PlaceholderExpansion: only the members BazaarFlux calls.
package me.clip.placeholderapi.expansion;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    private static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Registers this expansion; one registered earlier under the same identifier is replaced. */
    public boolean register() {
        REGISTERED.put(getIdentifier().toLowerCase(Locale.ROOT), this);
        return true;
    }

    /** Stand-in internal: the expansion registered for an identifier, or null. */
    public static PlaceholderExpansion registered(String identifier) {
        return REGISTERED.get(identifier.toLowerCase(Locale.ROOT));
    }
}
