// Stand-in (stubs/) for Bukkit's org.bukkit.block.Container: only the members BazaarFlux calls.
package org.bukkit.block;

/** The state of a container block (of the stand-in's materials only CHEST is one). */
public class Container extends BlockState
{
    Container(Block block)
    {
        super(block);
    }
}
