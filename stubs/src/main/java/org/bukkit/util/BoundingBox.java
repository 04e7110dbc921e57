// Stand-in (stubs/) for Bukkit's org.bukkit.util.BoundingBox: only the members BazaarFlux calls.
package org.bukkit.util;

public class BoundingBox
{
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2)
    {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    /** A box around the centre, reaching x/y/z to each side, as Bukkit's of(Vector, double, double, double). */
    public static BoundingBox of(Vector center, double x, double y, double z)
    {
        return new BoundingBox(center.x - x, center.y - y, center.z - z, center.x + x, center.y + y, center.z + z);
    }

    public BoundingBox shift(Vector v)
    {
        minX += v.x; minY += v.y; minZ += v.z;
        maxX += v.x; maxY += v.y; maxZ += v.z;
        return this;
    }

    public double getMinX() { return minX; }
    public double getMinY() { return minY; }
    public double getMinZ() { return minZ; }
    public double getMaxX() { return maxX; }
    public double getMaxY() { return maxY; }
    public double getMaxZ() { return maxZ; }
}
