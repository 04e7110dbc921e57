/*
 * Exposes a PlaceholderAPI expansion under the identifier trade that answers %trade_flux_total%
 * with the money the requesting player has put into their current trade session.
 */
package me.valravan.tradeplugin.api;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.valravan.tradeplugin.TradeModule;
import me.valravan.tradeplugin.trade.TradeManager;
import me.valravan.tradeplugin.trade.TradeSession;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class TradePlaceholder extends PlaceholderExpansion {

    /**
     * Read once from the module at construction, so the expansion must be created after the
     * module's onEnable or this field stays null.
     */
    private final TradeManager tradeManager;

    public TradePlaceholder(TradeModule module) {
        this.tradeManager = module.getTradeManager();
    }

    @Override
    public @NotNull String getIdentifier() {
        return "trade";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0";
    }

    //%trade_flux_total%
    @Override
    public String onPlaceholderRequest(Player p, String identifier) {
        // Any other identifier, or a request without a player, yields an empty string; a player
        // outside a session gets 0.
        if (identifier.equalsIgnoreCase("flux_total") && p != null){
            TradeSession session = tradeManager.getSession(p);
            if (session != null){
                return String.valueOf(session.getMoneyFor(p));
            }
            return "0";
        }
        return "";
    }
}
