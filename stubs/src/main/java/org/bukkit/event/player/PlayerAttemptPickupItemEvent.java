// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerAttemptPickupItemEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerAttemptPickupItemEvent extends PlayerEvent implements Cancellable
{
    private final Item item;
    private final int remaining;
    private boolean cancelled;

    public PlayerAttemptPickupItemEvent(Player player, Item item, int remaining)
    {
        super(player);
        this.item = item;
        this.remaining = remaining;
    }

    public Item getItem() { return item; }
    public int getRemaining() { return remaining; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
