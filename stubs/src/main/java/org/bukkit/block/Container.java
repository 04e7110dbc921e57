// Stand-in (stubs/) for Bukkit's org.bukkit.block.Container: only the members BazaarFlux calls.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

/** The state of a container block (chest, barrel, furnace, hopper…); its inventory lives in the world. */
public class Container extends BlockState
{
    private final int size;

    Container(Block block, int size)
    {
        super(block);
        this.size = size;
    }

    public Inventory getInventory()
    {
        Block b = getBlock();
        return b.getWorld().getBlockState(b.getX(), b.getY(), b.getZ(), () -> Bukkit.createInventory(null, size));
    }

    /** Slots of a container block type, 0 for other blocks. */
    static int sizeFor(Material type)
    {
        String n = type.name();
        if (n.equals("CHEST") || n.equals("TRAPPED_CHEST") || n.equals("BARREL") || n.endsWith("SHULKER_BOX")) return 27;
        if (n.equals("DISPENSER") || n.equals("DROPPER")) return 9;
        if (n.equals("HOPPER") || n.equals("BREWING_STAND")) return 5;
        if (n.equals("FURNACE") || n.equals("BLAST_FURNACE") || n.equals("SMOKER")) return 3;
        return 0;
    }
}
