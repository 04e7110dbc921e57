// Stand-in (stubs/) for Bukkit's InventoryView: only the members BazaarFlux calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Raw slots as in vanilla: the top inventory 0..n-1, then the player's main slots 9..35 at n..n+26 and the hotbar 0..8
 * at n+27..n+35. The player's own view (type CRAFTING): 0 result, 1-4 grid, 5-8 helmet..boots, 9-35 main, 36-44 hotbar, 45 off hand.
 */
public class InventoryView {

    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public PlayerInventory getBottomInventory() {
        return player.getInventory();
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public Component title() {
        return top.title;
    }

    public int countSlots() {
        return top.getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36);
    }

    /** The inventory a raw slot belongs to, null outside the view. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    /** The slot index inside the inventory a raw slot belongs to. */
    public int convertSlot(int rawSlot) {
        int n = top.getSize();
        if (rawSlot < n) return rawSlot;
        if (getType() == InventoryType.CRAFTING) {
            if (rawSlot < 9) return 39 - (rawSlot - 5);
            if (rawSlot == 45) return 40;
            return rawSlot < 36 ? rawSlot : rawSlot - 36;
        }
        int j = rawSlot - n;
        return j < 27 ? j + 9 : j - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        // Bukkit drops a non-null item at the player for a slot outside the view; this stub
        // discards it.
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }
}
