/*
 * PlaceholderAPI expansion under the identifier flux that answers %flux_money% with the player's
 * balance and %flux_formattedTime% with the formatted time, both taken from EconomyAPI.
 */
package me.valravan.economy.api;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class EconomyPlaceholder extends PlaceholderExpansion {
    private final EconomyAPI api;

    public EconomyPlaceholder(EconomyAPI api) {
        this.api = api;
    }

    @Override
    public String getIdentifier() {
        return "flux";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onPlaceholderRequest(Player p, String identifier) {
        // Names match case-insensitively, and a balance of 1500 renders as 1500.0. A null player
        // or an unknown name returns null, which leaves the placeholder unresolved.
        if (identifier.equalsIgnoreCase("money") && p != null) {
            return String.valueOf(api.getMoney(p.getUniqueId()));
        }
        if (identifier.equalsIgnoreCase("formattedTime") && p != null) {
            return api.getFormattedTime();
        }
        return null;
    }
}
