/*
 * Exercises WorldManager's island worlds. Warping creates a world named islands/island_<uuid>,
 * with a folder under the server directory and a grass block below the landing point. Warping back
 * returns the player to the main world's spawn, and after a restart the same world name is used
 * again. cleanWorlds deletes the island folders and unloads the worlds.
 */
package me.valravan.world;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import me.valravan.PluginTest;
import me.valravan.fluxapi.FluxService;
import me.valravan.world.util.WorldManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class IslandWorldTest extends PluginTest {

    @Test
    void j27_worldManagerCreatesLoadsAndWarpsToTheIsland() {
        Player p = join("Alex");
        String name = "islands/island_" + p.getUniqueId();
        WorldManager manager = FluxService.get(WorldManager.class);
        manager.warpToIsland(p);
        World island = p.getWorld();
        assertEquals(name, island.getName());
        // The player lands at the centre of block 0,0 at y 100, standing on the grass block at y
        // 99.
        assertEquals(new Location(island, 0.5, 100, 0.5), p.getLocation());
        assertEquals("Teleportiert!", last(p));
        assertEquals(Material.GRASS_BLOCK, island.getBlockAt(0, 99, 0).getType());
        assertTrue(new File(dir, name).isDirectory());

        Player steve = join("Steve");
        // A player who is not on an island is only told so.
        manager.warpBackFromIsland(steve);
        assertEquals("You are not on an island!", last(steve));
        manager.warpBackFromIsland(p);
        assertEquals(server.getWorld("world").getSpawnLocation(), p.getLocation());

        // After a restart the island keeps its name and landing point, and the air at 40,64,40
        // shows that the area away from the island comes back empty.
        restart();
        p = join("Alex");
        FluxService.get(WorldManager.class).warpToIsland(p);
        assertEquals(name, p.getWorld().getName());
        assertEquals(new Location(p.getWorld(), 0.5, 100, 0.5), p.getLocation());
        assertEquals(Material.AIR, p.getWorld().getBlockAt(40, 64, 40).getType()); // loaded as void again
    }

    @Test
    void j27_cleanWorldsDeletesTheIslandFolders() throws IOException {
        Player p = join("Alex");
        WorldManager manager = FluxService.get(WorldManager.class);
        manager.warpToIsland(p);
        File folder = p.getWorld().getWorldFolder();
        // Writes a level.dat into the folder, as a server save would; the folder must still be
        // gone after cleanWorlds.
        Files.writeString(new File(folder, "level.dat").toPath(), "saved by the server");
        manager.warpBackFromIsland(p);
        manager.cleanWorlds("islands");
        assertFalse(folder.exists());
        // The world is unloaded as well, not only its folder removed.
        assertNull(server.getWorld("islands/island_" + p.getUniqueId()));
    }
}
