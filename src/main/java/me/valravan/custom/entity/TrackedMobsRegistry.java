/*
 * Holds two static maps: live entities that became custom mobs, each mapped to its template, and
 * damage-indicator stands mapped to their remaining ticks. The static block schedules a task that
 * runs every tick from the first use of the class onward.
 */
package me.valravan.custom.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.entity.Entity;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public class TrackedMobsRegistry {
    private static Map<Entity, CustomMob> entities = new HashMap<>();
    private static Map<Entity, Integer> indicators = new HashMap<>();

    // Counts down every damage indicator once per tick and removes the expired ones.
    static {
        new BukkitRunnable() {
            // A live view of the indicator keys, so removeAll on it also removes those entries
            // from the map.
            Set<Entity> armorStands = indicators.keySet();
            List<Entity> removals = new ArrayList<>();
            @Override
            public void run() {
                for (Entity stand : armorStands) {
                    // An indicator added with 30 counts down to 0 over 30 ticks and is removed on
                    // the next tick, about 31 ticks after it appeared.
                    int ticksLeft = indicators.get(stand);
                    if (ticksLeft == 0) {
                        stand.remove();
                        // Removal waits until after the loop, because removing from the key set
                        // while iterating over it would throw ConcurrentModificationException.
                        removals.add(stand);
                        continue;
                    }
                    ticksLeft--;
                    indicators.put(stand, ticksLeft);
                }
                armorStands.removeAll(removals);
                removals.clear();
            }
        }.runTaskTimer(FluxService.get(BazaarFlux.class), 0, 1);
    }

    public static CustomMob remove(@NotNull Entity entity) {
        return entities.remove(entity);
    }

    public static void add(@NotNull Entity entity, @NotNull CustomMob customMob) {
        entities.put(entity, customMob);
    }

    public static boolean contains(@NotNull Entity entity) {
        return entities.containsKey(entity);
    }

    public static CustomMob get(Entity entity) {
        return entities.get(entity);
    }

    public static Map<Entity, Integer> getIndicators() {
        return indicators;
    }
}
