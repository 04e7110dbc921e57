/*
 * Keeps a process-wide registry of placed minions keyed by the UUID of each minion's armor stand
 * entity, so an entity can be mapped back to its minion. The combined helpers tie registry
 * membership to the lifecycle: starting schedules the minion's task before registering it, and
 * stopping cancels the task and removes the stand before unregistering it. stopAndUnregisterAll
 * hands back the drained minions so they can be saved, or passed to startAndRegisterAll on reload.
 */
package me.valravan.minion.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.valravan.minion.runtime.PlacedMinion;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class MinionManager {

    /**
     * ConcurrentHashMap lets stopAndUnregisterAll remove entries while forEach walks the map. The
     * key is the armor stand's UUID, not the minion's own id.
     */
    private static final Map<UUID, PlacedMinion> BY_ENTITY =
            new ConcurrentHashMap<>();

    // --------------------
    // Registry
    // --------------------

    public static void register(PlacedMinion minion) {
        BY_ENTITY.put(minion.getArmorStand().getUniqueId(), minion);
    }
    public static PlacedMinion getByEntity(UUID entityId) {
        // Returns null for any entity that is not a registered minion stand.
        return BY_ENTITY.get(entityId);
    }

    public static void unregister(PlacedMinion minion) {
        BY_ENTITY.remove(minion.getArmorStand().getUniqueId());
    }

    public static void stopAndUnregister(PlacedMinion minion) {
        minion.stop();
        unregister(minion);
    }
    public static void startAndRegister(PlacedMinion minion, JavaPlugin plugin) {
        minion.start(plugin);
        register(minion);
    }

    // --------------------
    // Shutdown / reload
    // --------------------

    public static List<PlacedMinion> stopAndUnregisterAll() {
        List<PlacedMinion> minions = new ArrayList<>();
        BY_ENTITY.forEach((key, minion) -> {
            minions.add(minion);
            stopAndUnregister(minion);
        });
        return minions;
    }

    // --------------------
    // checks
    // --------------------
    public static boolean isMinionAtLocation(Location placeLocation) {
        for (PlacedMinion minion : BY_ENTITY.values()) {
            // Compares against each stand's current location with Location.equals, so world,
            // coordinates and rotation must all match exactly.
            if (minion.getLocation().equals(placeLocation)) {
                return true;
            }
        }
        return false;
    }

    public static void startAndRegisterAll(JavaPlugin plugin,
                                           List<PlacedMinion> minions) {
        for (PlacedMinion minion : minions) {
            startAndRegister(minion, plugin);
        }
    }


}
