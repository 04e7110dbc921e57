// Stand-in (stubs/) for Bukkit's org.bukkit.block.Block: only the members BazaarFlux calls.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A position in a world; type and data are read from and written to the world. */
public class Block
{
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.getData(x, y, z).getMaterial(); }
    public boolean isEmpty() { return getType().isAir(); }

    public void setType(Material type) { setType(type, true); }

    /**
     * applyPhysics is ignored, so no physics runs here, unlike Bukkit when it is true.
     */
    public void setType(Material type, boolean applyPhysics)
    {
        world.setData(x, y, z, BlockData.of(type));
    }

    public BlockData getBlockData() { return world.getData(x, y, z).clone(); }

    public void setBlockData(BlockData data) { setBlockData(data, true); }

    public void setBlockData(BlockData data, boolean applyPhysics)
    {
        world.setData(x, y, z, data.clone());
    }

    /** A snapshot of the block; a chest gives a Container. */
    public BlockState getState()
    {
        // Only a chest gives a Container in this stub, while Bukkit also gives container states
        // for barrels, furnaces and the like.
        return getType() == Material.CHEST ? new Container(this) : new BlockState(this);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z); }

    @Override
    public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "=" + getType() + "}"; }
}
