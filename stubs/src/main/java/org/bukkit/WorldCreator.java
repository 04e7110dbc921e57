// Stand-in (stubs/) for Bukkit's org.bukkit.WorldCreator: only the members BazaarFlux calls.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator
{
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type;
    private ChunkGenerator generator;

    public WorldCreator(String name)
    {
        this.name = name;
    }

    public String name() { return name; }
    public World.Environment environment() { return environment; }
    public WorldType type() { return type; }
    public ChunkGenerator generator() { return generator; }

    public WorldCreator environment(World.Environment environment)
    {
        this.environment = environment;
        return this;
    }

    public WorldCreator type(WorldType type)
    {
        this.type = type;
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
