// Stand-in (stubs/) for Bukkit's org.bukkit.Chunk: only the members BazaarFlux calls.
package org.bukkit;

public class Chunk
{
    private final int x, z;

    public Chunk(int x, int z)
    {
        this.x = x;
        this.z = z;
    }


    /** Paper's key: x in the low 32 bits, z in the high 32 bits. */
    public long getChunkKey()
    {
        return (long) x & 0xffffffffL | ((long) z & 0xffffffffL) << 32;
    }
}
