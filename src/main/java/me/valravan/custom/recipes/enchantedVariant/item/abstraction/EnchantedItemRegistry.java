/*
 * Keeps a static, process-wide set of namespaced keys and reports whether an item's persistent
 * data holds a string under any of them, marking that item as one that must not be placed.
 */
package me.valravan.custom.recipes.enchantedVariant.item.abstraction;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class EnchantedItemRegistry {

    private EnchantedItemRegistry() {}

    /**
     * A set, so registering the same key twice has no extra effect and iteration order does not
     * matter.
     */
    private static final Set<NamespacedKey> NO_PLACE_ITEMS = new HashSet<>();

    /**
     * Register an item that cannot be placed in the world.
     */
    public static void registerNoPlaceItem(NamespacedKey key) {
        NO_PLACE_ITEMS.add(key);
    }

    /**
     * Check if an ItemStack should not be placeable.
     */
    public static boolean isNoPlaceItem(ItemStack item) {
        // Items without meta cannot carry persistent data, so they are always placeable.
        if (item == null || !item.hasItemMeta()) return false;

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        for (NamespacedKey key : NO_PLACE_ITEMS) {
            // Only a string-typed value counts; a registered key holding another data type does
            // not mark the item.
            if (pdc.has(key, PersistentDataType.STRING)) {
                return true;
            }
        }

        return false;
    }
}
