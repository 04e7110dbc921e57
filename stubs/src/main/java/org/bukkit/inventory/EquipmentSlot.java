// Stand-in (stubs/) for Bukkit's EquipmentSlot: only the members BazaarFlux calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
