// Stand-in (stubs/) for Bukkit's Recipe: only the members BazaarFlux calls.
package org.bukkit.inventory;

public interface Recipe {

    ItemStack getResult();
}
