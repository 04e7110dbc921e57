// Stand-in (stubs/) for Paper's io.papermc.paper.math.Position: only the members BazaarFlux calls.
package io.papermc.paper.math;

import org.bukkit.Location;

public class Position
{
    private final double x, y, z;

    protected Position(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPosition block(int x, int y, int z) { return new BlockPosition(x, y, z); }

    public static BlockPosition block(Location location)
    {
        return new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public int blockX() { return (int) Math.floor(x); }
    public int blockY() { return (int) Math.floor(y); }
    public int blockZ() { return (int) Math.floor(z); }
}
