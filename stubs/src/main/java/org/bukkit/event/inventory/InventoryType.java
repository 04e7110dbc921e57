// Stand-in (stubs/) for Bukkit's InventoryType: only the members BazaarFlux calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, CRAFTING, WORKBENCH
}
