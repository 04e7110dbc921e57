// Stand-in (stubs/) for Bukkit's org.bukkit.Chunk: only the members BazaarFlux calls.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public class Chunk
{
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z)
    {
        this.world = world;
        this.x = x;
        this.z = z;
    }


    /** Paper's key: x in the low 32 bits, z in the high 32 bits. */
    public long getChunkKey()
    {
        return (long) x & 0xffffffffL | ((long) z & 0xffffffffL) << 32;
    }

    public boolean addPluginChunkTicket(Plugin plugin)
    {
        return world.addPluginChunkTicket(x, z, plugin);
    }
}
