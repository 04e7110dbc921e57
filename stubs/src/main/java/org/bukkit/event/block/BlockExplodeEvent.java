// Stand-in (stubs/) for Bukkit's org.bukkit.event.block.BlockExplodeEvent: only the members BazaarFlux calls.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockExplodeEvent extends BlockEvent implements Cancellable
{
    private boolean cancelled;

    public BlockExplodeEvent(Block block, List<Block> blocks)
    {
        // The blocks list is ignored here; Bukkit keeps it for blockList().
        super(block);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
