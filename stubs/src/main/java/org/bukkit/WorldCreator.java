// Stand-in (stubs/) for Bukkit's org.bukkit.WorldCreator: only the members BazaarFlux calls.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator
{
    private final String name;
    private ChunkGenerator generator;

    public WorldCreator(String name)
    {
        this.name = name;
    }

    public String name() { return name; }
    public ChunkGenerator generator() { return generator; }

    /** Only NORMAL exists. */
    public WorldCreator environment(World.Environment environment)
    {
        return this;
    }

    /** The world is flat ground, or void with a generator, whatever the type. */
    public WorldCreator type(WorldType type)
    {
        return this;
    }

    public WorldCreator generator(ChunkGenerator generator)
    {
        this.generator = generator;
        return this;
    }

    /** Creates the world, or returns it when one of that name is loaded. */
    public World createWorld()
    {
        return Bukkit.createWorld(this);
    }
}
