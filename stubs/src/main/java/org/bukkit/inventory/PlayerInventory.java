// Stand-in (stubs/) for Bukkit's PlayerInventory: only the members BazaarFlux calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** Slots: 0-8 hotbar, 9-35 main, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
public class PlayerInventory extends Inventory {

    private int heldSlot;

    public PlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, Component.text("Inventory"));
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldSlot = slot;
    }

    /** The live held stack, or an empty AIR stack. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(40);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }
}
