// Stand-in (stubs/) for Bukkit's CraftItemEvent: only the members BazaarFlux calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

/** Fired instead of a plain InventoryClickEvent when the result slot is clicked while a server recipe matches. */
public class CraftItemEvent extends InventoryClickEvent {

    public CraftItemEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view, rawSlot, click);
    }

    @Override
    public CraftingInventory getInventory() {
        return (CraftingInventory) super.getInventory();
    }
}
