/*
 * Sends a trade request when a sneaking player right-clicks another player, as long as neither of
 * them is already in a trade session. Clicks on non-player entities, or made while not sneaking,
 * are ignored.
 */
package me.valravan.tradeplugin.listener;

import me.valravan.tradeplugin.TradeModule;
import me.valravan.tradeplugin.trade.TradeManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class PlayerInteractListener implements Listener {
    private final TradeModule module;
    private final TradeManager manager;

    public PlayerInteractListener(TradeModule module){
        this.module = module;
        this.manager = module.getTradeManager();
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent e) {
        if (!(e.getRightClicked() instanceof Player target)) return;

        Player p = e.getPlayer();
        if (!p.isSneaking()) return;

        // Unlike /trade, this path sends no message when a trade is already running.
        if (!manager.isInTrade(p) && !manager.isInTrade(target)) {
            module.getRequestManager().sendRequest(p, target);
        }
    }

}
