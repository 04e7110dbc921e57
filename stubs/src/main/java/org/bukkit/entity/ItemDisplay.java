// Stand-in (stubs/) for Bukkit's org.bukkit.entity.ItemDisplay: only the members BazaarFlux calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display
{
    private ItemStack itemStack;

    public ItemDisplay(Location location)
    {
        super(EntityType.ITEM_DISPLAY, location);
    }

    public void setItemStack(ItemStack item) { itemStack = item == null ? null : item.clone(); }
}
