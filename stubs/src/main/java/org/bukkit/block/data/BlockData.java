// Stand-in (stubs/) for Bukkit's org.bukkit.block.data.BlockData: only the members BazaarFlux calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * Block data; the subtype follows the material: crops are Ageable, doors, trapdoors and fence gates are
 * Openable and Powerable, levers, buttons and pressure plates are Powerable.
 */
public class BlockData implements Cloneable
{
    private final Material material;

    protected BlockData(Material material)
    {
        this.material = material;
    }

    /** Host-only: fresh (default) data for a material. */
    public static BlockData of(Material material)
    {
        String n = material.name();
        int maxAge = switch (n)
        {
            case "WHEAT", "CARROTS", "POTATOES", "MELON_STEM", "PUMPKIN_STEM" -> 7;
            case "BEETROOTS", "NETHER_WART", "SWEET_BERRY_BUSH" -> 3;
            case "COCOA" -> 2;
            default -> 0;
        };
        if (maxAge > 0) return new Crop(material, maxAge);
        if (n.endsWith("_DOOR") || n.endsWith("_TRAPDOOR") || n.endsWith("_FENCE_GATE")) return new Door(material);
        if (n.equals("LEVER") || n.endsWith("_BUTTON") || n.endsWith("_PRESSURE_PLATE")) return new Switch(material);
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

    private static class Switch extends BlockData implements Powerable
    {
        private boolean powered;

        Switch(Material material) { super(material); }

        @Override public boolean isPowered() { return powered; }
        @Override public void setPowered(boolean powered) { this.powered = powered; }
    }

    private static final class Door extends Switch implements Openable
    {
        private boolean open;

        Door(Material material) { super(material); }

        @Override public boolean isOpen() { return open; }
        @Override public void setOpen(boolean open) { this.open = open; }
    }
}
