// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerAttemptPickupItemEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike Paper's, tracks no remaining amount or fly-at-player flag.
 */
public class PlayerAttemptPickupItemEvent extends PlayerEvent implements Cancellable
{
    private final Item item;
    private boolean cancelled;

    public PlayerAttemptPickupItemEvent(Player player, Item item)
    {
        super(player);
        this.item = item;
    }

    public Item getItem() { return item; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
