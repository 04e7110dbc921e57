// Stand-in (stubs/) for Bukkit's org.bukkit.Location: only the members BazaarFlux calls.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.util.Vector;

public class Location implements Cloneable, ConfigurationSerializable
{
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z)
    {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public void setWorld(World world) { this.world = world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setY(double y) { this.y = y; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }
    /**
     * Only a chunk holder is made here; Bukkit's getChunk loads the chunk.
     */
    public Chunk getChunk() { return new Chunk(world, getBlockX() >> 4, getBlockZ() >> 4); }

    public Location add(double dx, double dy, double dz)
    {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }

    /** The unit vector the yaw and pitch look along, as Bukkit computes it. */
    public Vector getDirection()
    {
        double rotX = Math.toRadians(yaw), rotY = Math.toRadians(pitch);
        double xz = Math.cos(rotY);
        return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
    }

    public Vector toVector() { return new Vector(x, y, z); }

    @Override
    public Location clone()
    {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object o)
    {
        // Fields compare with ==, so 0.0 and -0.0 match and NaN never does; Bukkit compares their
        // bit patterns.
        return o instanceof Location l && Objects.equals(world, l.world) && x == l.x && y == l.y && z == l.z
                && yaw == l.yaw && pitch == l.pitch;
    }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z, yaw, pitch); }

    @Override
    public String toString()
    {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z
                + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }

    @Override
    public Map<String, Object> serialize()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        if (world != null) map.put("world", world.getName());
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        map.put("pitch", (double) pitch);
        map.put("yaw", (double) yaw);
        return map;
    }

    public static Location deserialize(Map<String, Object> args)
    {
        World world = null;
        if (args.containsKey("world"))
        {
            world = Bukkit.getWorld((String) args.get("world"));
            if (world == null) throw new IllegalArgumentException("unknown world");
        }
        return new Location(world, num(args, "x"), num(args, "y"), num(args, "z"), (float) num(args, "yaw"), (float) num(args, "pitch"));
    }

    private static double num(Map<String, Object> args, String key)
    {
        // A value that is not a Number gives 0 here, while Bukkit also parses a numeric string.
        return args.get(key) instanceof Number n ? n.doubleValue() : 0;
    }
}
