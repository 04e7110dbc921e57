// Stand-in (stubs/) for Bukkit's org.bukkit.block.data.BlockData: only the members BazaarFlux calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** Block data; the subtype follows the material: WHEAT is Ageable, LEVER is Powerable (no stand-in material is Openable). */
public class BlockData implements Cloneable
{
    /**
     * Bukkit's BlockData is an interface from Material.createBlockData; here it is a class built
     * by of(), with Ageable data only for WHEAT and Powerable only for LEVER.
     */
    private final Material material;

    protected BlockData(Material material)
    {
        this.material = material;
    }

    /** Host-only: fresh (default) data for a material. */
    public static BlockData of(Material material)
    {
        if (material == Material.WHEAT) return new Crop(material, 7);
        if (material == Material.LEVER) return new Switch(material);
        return new BlockData(material);
    }

    public Material getMaterial() { return material; }

    @Override
    public BlockData clone()
    {
        try
        {
            return (BlockData) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }

    private static final class Crop extends BlockData implements Ageable
    {
        private final int maximumAge;
        private int age;

        Crop(Material material, int maximumAge)
        {
            super(material);
            this.maximumAge = maximumAge;
        }

        @Override public int getAge() { return age; }
        @Override public int getMaximumAge() { return maximumAge; }

        @Override
        public void setAge(int age)
        {
            if (age < 0 || age > maximumAge) throw new IllegalArgumentException("age " + age + " is not in 0.." + maximumAge);
            this.age = age;
        }
    }

    private static final class Switch extends BlockData implements Powerable
    {
        private boolean powered;

        Switch(Material material) { super(material); }

        @Override public boolean isPowered() { return powered; }
        @Override public void setPowered(boolean powered) { this.powered = powered; }
    }
}
