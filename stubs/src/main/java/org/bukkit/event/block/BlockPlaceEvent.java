// Stand-in (stubs/) for Bukkit's org.bukkit.event.block.BlockPlaceEvent: only the members BazaarFlux calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, keeps no replaced state, block against, hand or canBuild flag.
 */
public class BlockPlaceEvent extends BlockEvent implements Cancellable
{
    private final ItemStack itemInHand;
    private final Player player;
    private boolean cancelled;

    public BlockPlaceEvent(Block placedBlock, ItemStack itemInHand, Player player)
    {
        super(placedBlock);
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public Block getBlockPlaced() { return block; }
    public ItemStack getItemInHand() { return itemInHand; }
    public Player getPlayer() { return player; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
