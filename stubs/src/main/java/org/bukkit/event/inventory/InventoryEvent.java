// Stand-in (stubs/) for Bukkit's InventoryEvent: only the members BazaarFlux calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryEvent extends Event {

    protected final InventoryView transaction;

    public InventoryEvent(InventoryView view) {
        this.transaction = view;
    }

    public InventoryView getView() {
        return transaction;
    }

    /** The top inventory of the view. */
    public Inventory getInventory() {
        return transaction.getTopInventory();
    }
}
