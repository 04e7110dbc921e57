// Stand-in (stubs/) for Bukkit's org.bukkit.event.block.BlockEvent: only the members BazaarFlux calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockEvent extends Event
{
    protected final Block block;

    public BlockEvent(Block block)
    {
        this.block = block;
    }

    public Block getBlock() { return block; }
}
