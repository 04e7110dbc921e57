package me.valravan.dungeon.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.valravan.dungeon.generation.DungeonWorld;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Tracks live dungeons by UUID. Each dungeon's Bukkit world is named after that UUID string, and
 * deletion and the world lookups depend on this.
 */
public class DungeonManager {

    private final Map<UUID, DungeonWorld> activeDungeons = new HashMap<>();

    /**
     * Creates a new dungeon world, calls {@link DungeonWorld#createWorld()} on it
     * and registers it.
     *
     * @return the newly created DungeonWorld
     */
    public DungeonWorld createDungeon() {
        DungeonWorld dungeon = new DungeonWorld();
        dungeon.createWorld();

        // The dungeon is registered only after createWorld returns, so if it throws, nothing is
        // tracked.
        activeDungeons.put(dungeon.getUUID(), dungeon);

        return dungeon;
    }

    /**
     * Removes a dungeon from the registry, unregisters its listener and deletes its world folder.
     * No-op if the uuid is not tracked; deletes nothing if the world is not loaded.
     *
     * @param dungeonUUID The uuid of the target dungeon
     */
    public void deleteDungeon(UUID dungeonUUID) {
        // The entry is removed first, so a repeated call returns early. The listener is
        // unregistered even when the world is no longer loaded.
        DungeonWorld dungeon = activeDungeons.remove(dungeonUUID);
        if (dungeon == null) return;
        HandlerList.unregisterAll(dungeon);

        World world = Bukkit.getWorld(dungeonUUID.toString());
        if (world == null) return;

        // Players must leave before unloading, because Bukkit refuses to unload a world that still
        // has players. Anyone returnAllPlayers leaves behind goes to the spawn of the first loaded
        // world.
        dungeon.returnAllPlayers();

        for (Player player : world.getPlayers()) {
            player.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
        }

        // Passing false skips saving chunks, since the folder is deleted right after. The world is
        // unloaded before deletion so its files are no longer in use.
        Bukkit.unloadWorld(world, false);
        deleteWorldFolder(world.getWorldFolder());
    }

    /**
     * Convenience method to delete all active dungeons at once.
     */
    public void deleteAllDungeons() {
        // Copy keyset before iterating to avoid ConcurrentModificationException
        // since deleteDungeon() removes from the map as a side effect
        List<UUID> dungeonIds = new ArrayList<>(activeDungeons.keySet());
        for (UUID uuid : dungeonIds) {
            deleteDungeon(uuid);
        }
        activeDungeons.clear(); // Final cleanup; the map is empty anyway but this makes intent clear
    }

    /**
     * Retrieves a dungeon by its uuid. Returns null if not found.
     *
     * @param uuid The uuid of the target dungeon
     * @return The DungeonWorld, or null
     */
    public DungeonWorld getDungeon(UUID uuid) {
        return activeDungeons.get(uuid);
    }

    /**
     * Checks whether the given Bukkit world is a tracked dungeon world.
     * Relies on the world name being the dungeon's UUID.
     *
     * @param world the Bukkit world to check; null-safe
     * @return true if the world name is a UUID registered in activeDungeons
     */
    public boolean isDungeonWorld(World world) {
        // A null world, or a world whose name is not a UUID (such as a normal world), returns
        // false instead of throwing.
        if (world == null) return false;
        try {
            UUID uuid = UUID.fromString(world.getName());
            return activeDungeons.containsKey(uuid);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the {@link DungeonWorld} for the given Bukkit world, or null if it is not a dungeon world.
     * Relies on the world name being the dungeon's UUID.
     */
    public DungeonWorld getDungeonByWorld(World world) {
        // UUID.fromString throws IllegalArgumentException for non-UUID names, which maps to null
        // here.
        if (world == null) return null;
        try {
            UUID uuid = UUID.fromString(world.getName());
            return activeDungeons.get(uuid);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Recursively deletes a world folder.
     *
     * @param folder The directory to delete; null-safe
     */
    private void deleteWorldFolder(File folder) {
        // Deletion is depth-first: children go before their directory, because File.delete fails
        // on a non-empty directory. listFiles returns null for plain files, which ends the
        // recursion.
        if (folder == null || !folder.exists()) return;

        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteWorldFolder(file);
            }
        }

        folder.delete();
    }
}
