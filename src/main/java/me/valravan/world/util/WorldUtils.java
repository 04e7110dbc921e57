package me.valravan.world.util;

import me.valravan.world.island.IslandWorld;

import org.bukkit.World;

public class WorldUtils {

    /**
     * Creates the island world for a specific player.
     *
     * @return the created world
     */
    public static World createIslandWorld(String playerUuid) {
        // Only the UUID is passed in; the "island_" prefix and "islands" folder are fixed here.
        String worldName = "island_" + playerUuid;
        return createIslandWorldInFolder(worldName, "islands", World.Environment.NORMAL);
    }

    /**
     * Creates a new world inside the given folder.
     *
     * @return the created world
     */
    private static World createIslandWorldInFolder(String worldName, String folderName, World.Environment environment) {
        // A new IslandWorld is built on every call; nothing is cached.
        IslandWorld islandWorld = new IslandWorld();
        return islandWorld.createWorldInFolder(worldName, folderName, environment);
    }
}
