// Stand-in (stubs/) for WorldEdit's World: only the members BazaarFlux calls.
package com.sk89q.worldedit.world;

public final class World {

    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    /** Stand-in internal: the adapted Bukkit world. */
    public org.bukkit.World getBukkitWorld() {
        return world;
    }
}
