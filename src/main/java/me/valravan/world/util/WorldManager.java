/*
 * Finds, loads or creates a per-player island world and moves players into and out of it. Each
 * island lives under the islands folder of the world container and is named island_ plus the
 * player's UUID. getOrCreateIslandWorld is the shared step that both warp methods go through
 * before they wrap the world in CustomWorld. cleanWorlds uses getSubWorldFolders to list the
 * subfolders, unloads any matching world without saving, and then deletes its folder.
 */
package me.valravan.world.util;

import java.io.File;
import java.util.logging.Logger;

import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;
import me.valravan.world.island.IslandWorld;
import me.valravan.world.wrapper.CustomWorld;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

public class WorldManager {

    private final BazaarFlux plugin;

    public WorldManager() {
        plugin = FluxService.get(BazaarFlux.class);
    }

    public CustomWorld getOrCreateIslandWorld(Player player) {

        String islandName = "island";

        String worldName = islandName + "_" + player.getUniqueId();
        String worldPath = "islands/" + worldName;

        // The world is looked up by its folder path, the same string used to load or create it, so
        // an island that is already loaded is reused.
        World world = Bukkit.getWorld(worldPath);

        if (world == null) {

            File worldFolder = new File(
                    plugin.getServer().getWorldContainer(),
                    worldPath
            );

            // An existing folder is loaded with the void generator; a fresh island is built only
            // when the folder is missing.
            if (worldFolder.exists()) {
                world = new WorldCreator(worldPath).generator(new IslandWorld.VoidGenerator()).createWorld();
            } else {
                world = WorldUtils.createIslandWorld(player.getUniqueId() + "");
            }
        }

        return new CustomWorld(world);
    }

    public void warpToIsland(Player player) {

        CustomWorld world = getOrCreateIslandWorld(player);

        world.warpIntoWorld(player);
    }

    public void warpBackFromIsland(Player player) {
        WorldManager manager = FluxService.get(WorldManager.class);

        // This call loads or creates the player's island if it is not loaded yet, so the check
        // below compares against that island world.
        CustomWorld cWorld = manager.getOrCreateIslandWorld(player);

        // safety check
        if (player.getWorld() != cWorld.getWorld()) {
            player.sendMessage("§cYou are not on an island!");
            return;
        }

        returnPlayer(player, cWorld);
    }

    private void returnPlayer(Player p, CustomWorld world) {
        //      <----- Missing -----> TO DO
        p.teleport(Bukkit.getWorlds().getFirst().getSpawnLocation());
    }

    public void cleanWorlds(String folderName) {
        File[] worldsArray = getSubWorldFolders(folderName);
        final Logger logger = FluxService.get(BazaarFlux.class).getLogger();

        if (worldsArray == null) {
            logger.info("End of cleaning worlds");
            return;
        }

        // Each subfolder is handled on its own: a failed delete is logged and the loop moves on to
        // the next folder.
        for (File file : worldsArray) {
            logger.info("Deleting world folder: " + file.getName());

            // Attempt to unload the world if it's loaded
            World world = Bukkit.getWorld(folderName + "/" + file.getName());
            if (world != null) {
                // Passing false discards unsaved changes, since the folder is deleted right after.
                Bukkit.unloadWorld(world, false);
            }

            try {
                DirectoryUtils.deleteRecursively(file.toPath());
            } catch (RuntimeException e) {
                logger.info("Error occurred whilst deleting world folder: " + file.getName());
            }
        }
        logger.info("End of cleaning worlds");
    }

    public File[] getSubWorldFolders(String folderName) {
        File serverRoot = Bukkit.getWorldContainer();

        File islandsFolder = new File(serverRoot, folderName);
        Logger logger = FluxService.get(BazaarFlux.class).getLogger();

        // Returns null when the folder is missing or is not a directory, and cleanWorlds treats
        // null as nothing to clean.
        if (islandsFolder.exists() && islandsFolder.isDirectory()) {
            File[] subFolders = islandsFolder.listFiles(File::isDirectory);
            return subFolders;
        } else {
            logger.warning("Folder \"" + folderName + "\" does not exist.");
        }
        return null;
    }
}
