/*
 * Holds, per SackType, which materials a sack accepts and the maximum amount of each, shared
 * statically by all sacks. A lookup for an unknown type gives an empty map, and an unknown
 * material gets a cap of 0.
 */
package me.valravan.profile.data.sacks;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class SackRegistry {
    private static final Map<SackType, Map<Material, Integer>> registeredMap = new HashMap<>();

    public static void registerType(SackType type, Material material, int maxAmount) {
        registeredMap
            .computeIfAbsent(type, k -> new HashMap<>())
            .put(material, maxAmount);
    }

    public static Map<Material, Integer> getRegisteredType(SackType type){
        return registeredMap.getOrDefault(type, Map.of());
    }

    public static int getMaxAmount(SackType type, Material material){
        return registeredMap.getOrDefault(type, Map.of()).getOrDefault(material, 0);
    }

    public static void unregisterAll() {
        registeredMap.clear();
    }
}
