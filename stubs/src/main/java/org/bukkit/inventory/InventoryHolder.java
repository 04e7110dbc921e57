// Stand-in (stubs/) for Bukkit's InventoryHolder: only the members BazaarFlux calls.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
