/*
 * Wraps a Bukkit world and teleports players to a fixed spawn point in it.
 */
package me.valravan.world.wrapper;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CustomWorld {

    private final World world;

    public CustomWorld(World world) {
        this.world = world;
    }

    public void warpIntoWorld(Player player) {
        // The 0.5 offsets center the player on block (0, 0) at height 100.
        final Location spawn = new Location(world, 0.5, 100, 0.5);

        player.teleport(spawn);
        player.sendMessage(ChatColor.GREEN + "Teleportiert!");
    }

    @NotNull
    public World getWorld() {
        return world;
    }
}
