// Stand-in (stubs/) for Bukkit's org.bukkit.entity.Item (a dropped item): only the members BazaarFlux calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity
{
    private ItemStack itemStack;

    public Item(Location location, ItemStack itemStack)
    {
        super(EntityType.ITEM, UUID.randomUUID(), location);
        this.itemStack = itemStack != null ? itemStack : new ItemStack(Material.AIR);
    }

    /** The live stack: changing its amount changes the dropped item. */
    public ItemStack getItemStack() { return itemStack; }

    @Override
    public String getName()
    {
        return customName() != null ? super.getName() : itemStack.getType().name();
    }
}
