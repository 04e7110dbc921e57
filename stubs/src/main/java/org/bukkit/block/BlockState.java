// Stand-in (stubs/) for Bukkit's org.bukkit.block.BlockState: only the members BazaarFlux calls.
package org.bukkit.block;

public class BlockState
{
    private final Block block;

    public BlockState(Block block)
    {
        this.block = block;
    }

    public Block getBlock() { return block; }
}
