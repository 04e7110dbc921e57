/*
 * A static map from key to mob template, in which registering an existing key replaces the earlier
 * mob.
 */
package me.valravan.custom.entity;

import java.util.HashMap;
import java.util.Map;

public class CustomMobRegistry {

    private CustomMobRegistry() {}

    private static Map<String, CustomMob> customMobs = new HashMap<>();

    public static void registerCustomMob(String name, CustomMob mob) {
        customMobs.put(name, mob);
    }

    /**
     * Keys each mob by getName, the name passed to its constructor (for example <blue>Zombie?),
     * not by a separate key.
     */
    public static void registerCustomMobs(CustomMob... mob) {
        for (CustomMob entity : mob) {
            customMobs.put(entity.getName(), entity);
        }
    }

    public static CustomMob unregisterCustomMob(String name, CustomMob mob) {
        return customMobs.remove(name);
    }

    public static boolean isRegisteredCustomMob(String name) {
        return customMobs.containsKey(name);
    }

    public static CustomMob getCustomMob(String name) {
        return customMobs.get(name);
    }

    /**
     * Returns a copy, so callers can iterate or change it without touching the registry.
     */
    public static Map<String, CustomMob> getRegisteredMobs() {
        return new HashMap<>(customMobs);
    }
}
