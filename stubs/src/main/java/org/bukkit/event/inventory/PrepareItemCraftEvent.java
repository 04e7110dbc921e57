// Stand-in (stubs/) for Bukkit's PrepareItemCraftEvent: only the members BazaarFlux calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

/** Fired on every change of a crafting grid; the result already holds the matched server recipe's result (or nothing). */
public class PrepareItemCraftEvent extends InventoryEvent {

    public PrepareItemCraftEvent(InventoryView view) {
        super(view);
    }

    @Override
    public CraftingInventory getInventory() {
        return (CraftingInventory) super.getInventory();
    }
}
