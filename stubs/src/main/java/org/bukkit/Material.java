// Stand-in (stubs/) for Bukkit's Material: only the members BazaarFlux calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    // flags: 1 block (REDSTONE too: it can be placed), 2 solid, 4 air; the second number is the max stack size (64 when absent)
    AIR(5), CAVE_AIR(5), VOID_AIR(5), WATER(1), LAVA(1),
    STONE(3), BEDROCK(3), DIRT(3), GRASS_BLOCK(3), COBBLESTONE(3), STONE_BRICKS(3), OAK_PLANKS(3),
    CHEST(3), CRAFTING_TABLE(3), ANVIL(3), CHIPPED_ANVIL(3), DAMAGED_ANVIL(3), TNT(3), COMMAND_BLOCK(3), CAULDRON(3), BARRIER(3),
    GREEN_CONCRETE(3), LIME_CONCRETE(3), RED_CONCRETE(3), GREEN_WOOL(3), RED_WOOL(3), GREEN_STAINED_GLASS(3), RED_STAINED_GLASS(3),
    GRAY_STAINED_GLASS_PANE(3), WHITE_STAINED_GLASS_PANE(3), ORANGE_STAINED_GLASS_PANE(3), PLAYER_HEAD(3), ZOMBIE_HEAD(3),
    /**
     * In Bukkit, REDSTONE reports isBlock false, since REDSTONE_WIRE is the placed block; this
     * stub flags it as a block.
     */
    OAK_SIGN(3, 16), REDSTONE_TORCH(1), LEVER(1), SUNFLOWER(1), WHEAT(1),
    REDSTONE(1), DIAMOND(0), GOLD_INGOT(0), ARROW(0), PAPER(0), NAME_TAG(0), PRISMARINE_SHARD(0), GREEN_DYE(0), RED_DYE(0),
    WIND_CHARGE(0), VILLAGER_SPAWN_EGG(0), ENCHANTED_BOOK(0, 1),
    FLINT_AND_STEEL(0, 1), FISHING_ROD(0, 1), DIAMOND_PICKAXE(0, 1), IRON_PICKAXE(0, 1), DIAMOND_HOE(0, 1), GOLDEN_SWORD(0, 1),
    LEATHER_BOOTS(0, 1), LEATHER_LEGGINGS(0, 1), LEATHER_CHESTPLATE(0, 1);

    private final int flags;
    private final int maxStack;

    Material(int flags) {
        this(flags, 64);
    }

    Material(int flags, int maxStack) {
        this.flags = flags;
        this.maxStack = maxStack;
    }

    public boolean isBlock() {
        return (flags & 1) != 0;
    }

    public boolean isSolid() {
        return (flags & 2) != 0;
    }

    public boolean isAir() {
        return (flags & 4) != 0;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    public static Material getMaterial(String name) {
        try {
            return name == null ? null : valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        // A null name gives null here; Bukkit's matchMaterial rejects it with
        // IllegalArgumentException.
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        return getMaterial(n.replace(' ', '_').replace('-', '_'));
    }
}
