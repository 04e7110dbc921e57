// Stand-in (stubs/) for Bukkit's static Bukkit facade: only the members BazaarFlux calls.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import com.destroystokyo.paper.profile.PlayerProfile;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Delegates to the one Server (the last one constructed). */
public final class Bukkit
{
    private static Server server;

    private Bukkit()
    {
    }

    public static Server getServer()
    {
        return server;
    }

    /** Host only: the Server constructor calls it. */
    public static void setServer(Server server)
    {
        // Replaces any server set earlier; Bukkit's own setServer throws
        // UnsupportedOperationException once a server is set.
        Bukkit.server = server;
    }

    public static Logger getLogger()
    {
        // While no server is set this returns a logger named Server; Bukkit's own getLogger always
        // asks the server.
        return server != null ? server.getLogger() : Logger.getLogger("Server");
    }

    public static PluginManager getPluginManager()
    {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler()
    {
        return server.getScheduler();
    }

    public static ScoreboardManager getScoreboardManager()
    {
        return server.getScoreboardManager();
    }

    public static boolean isPrimaryThread()
    {
        return server.isPrimaryThread();
    }

    public static Collection<? extends Player> getOnlinePlayers()
    {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(UUID id)
    {
        return server.getPlayer(id);
    }

    public static Player getPlayerExact(String name)
    {
        return server.getPlayerExact(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id)
    {
        return server.getOfflinePlayer(id);
    }

    public static PlayerProfile createProfile(UUID id)
    {
        return server.createProfile(id);
    }

    public static File getWorldContainer()
    {
        return server.getWorldContainer();
    }

    public static List<World> getWorlds()
    {
        return server.getWorlds();
    }

    public static World getWorld(String name)
    {
        return server.getWorld(name);
    }

    public static World createWorld(WorldCreator creator)
    {
        return server.createWorld(creator);
    }

    public static boolean unloadWorld(World world, boolean save)
    {
        return server.unloadWorld(world, save);
    }

    public static Inventory createInventory(InventoryHolder holder, int size)
    {
        return server.createInventory(holder, size);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title)
    {
        return server.createInventory(holder, size, title);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title)
    {
        return server.createInventory(holder, size, title);
    }

    public static boolean addRecipe(Recipe recipe)
    {
        return server.addRecipe(recipe);
    }

    public static boolean removeRecipe(NamespacedKey key)
    {
        return server.removeRecipe(key);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine)
    {
        return server.dispatchCommand(sender, commandLine);
    }
}
