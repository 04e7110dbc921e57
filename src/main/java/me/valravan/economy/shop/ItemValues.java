/*
 * Holds the sell price of each material and is saved through Bukkit configuration serialization as
 * material names mapped to numbers. Insertion order is kept, and ShopGUI uses that order to place
 * its items. Unlisted materials are worth 0.
 */
package me.valravan.economy.shop;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.jetbrains.annotations.NotNull;

/** Sell price per material, stored under the alias "ItemValues". */
@SerializableAs("ItemValues")
public class ItemValues implements ConfigurationSerializable {

    /**
     * A LinkedHashMap keeps the defaults first, followed by configured entries in the order they
     * were read.
     */
    private final Map<Material, Double> values = new LinkedHashMap<>();

    public ItemValues() {
        // Goods the plug-in produces itself (minions, enchanted variants)
        values.put(Material.COBBLESTONE, 1.0);
        values.put(Material.REDSTONE, 4.0);
    }

    public Map<Material, Double> getValues() {
        return values;
    }

    public double getValue(Material material) {
        return values.getOrDefault(material, 0.0);
    }

    @Override
    public @NotNull Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Enum names are used as keys so deserialize can find the materials again.
        values.forEach((material, value) -> map.put(material.name(), value));
        return map;
    }

    public static ItemValues deserialize(Map<String, Object> map) {
        // Starting from a new instance keeps the built-in defaults. Saved entries override them in
        // place or are added after them.
        ItemValues itemValues = new ItemValues();
        map.forEach((key, value) -> {
            Material material = Material.matchMaterial(key);
            // Keys that matchMaterial cannot resolve, and values that are not numbers, are skipped
            // without error.
            if (material != null && value instanceof Number n) {
                itemValues.values.put(material, n.doubleValue());
            }
        });
        return itemValues;
    }
}
