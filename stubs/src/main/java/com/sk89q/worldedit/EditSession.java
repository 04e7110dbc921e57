// Stand-in (stubs/) for WorldEdit's EditSession: only the members BazaarFlux calls.
// Changes go straight into the stand-in Bukkit world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

import org.bukkit.Material;

public class EditSession implements AutoCloseable {

    private final World world;

    EditSession(World world) {
        this.world = world;
    }

    /** Stand-in internal: sets a block from a state string like {@code minecraft:stone_bricks[...]}; unknown blocks become STONE. */
    public void setBlock(int x, int y, int z, String state) {
        String name = state.substring(state.indexOf(':') + 1);
        int bracket = name.indexOf('[');
        if (bracket >= 0) name = name.substring(0, bracket);
        Material material = isAir(name) ? Material.AIR : Material.matchMaterial(name);
        world.getBukkitWorld().getBlockAt(x, y, z).setType(material == null ? Material.STONE : material);
    }

    /** Stand-in internal: air, cave_air, void_air (with or without namespace). */
    public static boolean isAir(String state) {
        String name = state.substring(state.indexOf(':') + 1);
        return name.equals("air") || name.endsWith("_air");
    }

    @Override
    public void close() {}
}
