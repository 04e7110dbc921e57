// Stand-in (stubs/) for Bukkit's org.bukkit.event.block.BlockIgniteEvent: only the members BazaarFlux calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit's, keeps no IgniteCause, only the igniting entity.
 */
public class BlockIgniteEvent extends BlockEvent implements Cancellable
{
    private final Entity ignitingEntity;
    private boolean cancelled;

    public BlockIgniteEvent(Block block, Entity ignitingEntity)
    {
        super(block);
        this.ignitingEntity = ignitingEntity;
    }

    /** The igniting player, or null. */
    public Player getPlayer() { return ignitingEntity instanceof Player p ? p : null; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
