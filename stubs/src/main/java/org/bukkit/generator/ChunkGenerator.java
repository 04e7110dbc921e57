// Stand-in (stubs/) for Bukkit's org.bukkit.generator.ChunkGenerator: only the members BazaarFlux calls.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator
{
    /** The old (deprecated) generation hook. The stand-in world does not call it: a generator world is void. */
    public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome)
    {
        return null;
    }

    protected final ChunkData createChunkData(World world)
    {
        return new ChunkData();
    }

    /** The blocks of one chunk; the project's generators leave it empty (void). */
    public static class ChunkData {}

    public static class BiomeGrid {}
}
