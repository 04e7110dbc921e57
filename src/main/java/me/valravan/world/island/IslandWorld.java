/*
 * Creates or loads a world whose chunks generate as empty air and, when the origin column is still
 * empty, puts a small grass-topped island there.
 */
package me.valravan.world.island;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.generator.ChunkGenerator;

public class IslandWorld {

    /**
     * Creates (or loads) the void world named "folderName/worldName" with a small start island
     * below the island spawn (0.5, 100, 0.5).
     */
    public World createWorldInFolder(String worldName, String folderName, World.Environment environment) {
        String name = folderName + "/" + worldName;
        World world = Bukkit.getWorld(name);
        // An already loaded world is returned as is, without the island check.
        if (world != null) return world;

        WorldCreator creator = new WorldCreator(name);
        creator.environment(environment);
        creator.generator(new VoidGenerator());
        world = creator.createWorld();
        if (world == null) {
            throw new IllegalStateException("Failed to create island world " + name);
        }

        // Air at (0, 99, 0) means the island is not there yet, so a world reloaded from disk keeps
        // its blocks. The island is 7 by 7 (x and z from -3 to 3), dirt at y 97 and 98 under grass
        // at 99, so the spawn at y 100 stands on it.
        if (world.getBlockAt(0, 99, 0).getType().isAir()) {
            for (int x = -3; x <= 3; x++) {
                for (int z = -3; z <= 3; z++) {
                    world.getBlockAt(x, 97, z).setType(Material.DIRT);
                    world.getBlockAt(x, 98, z).setType(Material.DIRT);
                    world.getBlockAt(x, 99, z).setType(Material.GRASS_BLOCK);
                }
            }
        }
        return world;
    }

    public static class VoidGenerator extends ChunkGenerator {

        @Override
        public ChunkData generateChunkData(World world, Random random, int chunkX, int chunkZ, BiomeGrid biome) {
            // createChunkData gives chunk data with no blocks set, so every chunk stays void.
            return createChunkData(world);
        }
    }
}
