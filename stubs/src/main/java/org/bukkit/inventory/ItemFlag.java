// Stand-in (stubs/) for Bukkit's ItemFlag: only the members BazaarFlux calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_PLACED_ON
}
