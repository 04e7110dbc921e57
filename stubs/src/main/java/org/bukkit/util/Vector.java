// Stand-in (stubs/) for Bukkit's org.bukkit.util.Vector: only the members BazaarFlux calls.
package org.bukkit.util;

public class Vector implements Cloneable
{
    protected double x, y, z;

    public Vector(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public Vector normalize()
    {
        double l = length();
        // A zero vector comes back unchanged here, while Bukkit divides by the zero length and
        // gives NaN components.
        return l == 0 ? this : multiply(1 / l);
    }

    @Override
    public Vector clone()
    {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
