/*
 * Supplies PlaceholderAPI placeholders under the clan identifier. The name placeholder gives the
 * requesting player's clan name, or a slash when they have none. The region placeholder gives the
 * claim name at the player's location. Any other identifier, or a request without a player,
 * returns null.
 */
package me.valravan.clans.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.valravan.clans.Clan;
import me.valravan.clans.ClanManager;
import me.valravan.fluxapi.FluxService;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ClanPlaceHolder extends PlaceholderExpansion {

    private final ClanManager manager = FluxService.get(ClanManager.class);

    @Override
    public @NotNull String getIdentifier() {
        return "clan";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.1";
    }

    @Override
    public String onPlaceholderRequest(Player p, String identifier) {

        // Identifiers match without regard to case, so NAME and name give the same result.
        if (identifier.equalsIgnoreCase("name") && p != null) {
            Clan clan = manager.getMyClan(p.getUniqueId());
            if (clan == null) return "/";
            return manager.getMyClan(p.getUniqueId()).getName();
        }

        if (identifier.equalsIgnoreCase("region") && p != null) {
            return manager.getClaimNameByLocation(p.getLocation());
        }

        return null;
    }
}
