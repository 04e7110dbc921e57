// Stand-in (stubs/) for Bukkit's Server (the server itself, no Craft* layer): only the members BazaarFlux calls, plus the host's actions.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.destroystokyo.paper.profile.PlayerProfile;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The stand-in server. Everything runs on the thread that made it (the main thread): tick(), the host actions and
 * the scheduler's tasks. Players are kept by UUID once seen (a rejoin gets the same object back).
 */
public class Server
{
    private final File workDir;
    private final Thread mainThread = Thread.currentThread();
    private final Logger logger = Logger.getLogger("Server");
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private BiConsumer<CommandSender, String> messageListener = (sender, text) -> {};

    /** Host only: a server working in workDir (the world container), with the main world "world". */
    public Server(File workDir)
    {
        this.workDir = workDir;
        Bukkit.setServer(this);
        DateTimeFormatter time = DateTimeFormatter.ofPattern("HH:mm:ss");
        for (Handler handler : Logger.getLogger("").getHandlers())
        {
            handler.setFormatter(new Formatter()
            {
                @Override
                public String format(LogRecord record)
                {
                    String line = "[" + LocalTime.now().format(time) + " " + record.getLevel() + "]: " + formatMessage(record) + System.lineSeparator();
                    return record.getThrown() == null ? line : line + trace(record.getThrown());
                }
            });
        }
        new File(workDir, "plugins").mkdirs();
        createWorld(new WorldCreator("world"));
    }

    private static String trace(Throwable t)
    {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public Logger getLogger()
    {
        return logger;
    }

    /** Host only: an error with its stack trace on stderr, as a server logs what it catches. */
    public void logError(String message, Throwable t)
    {
        System.err.print("[Server] " + message + System.lineSeparator() + trace(t));
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager()
    {
        return scoreboardManager;
    }

    public ConsoleCommandSender getConsoleSender()
    {
        return console;
    }

    public boolean isPrimaryThread()
    {
        return Thread.currentThread() == mainThread;
    }

    /** Host only: gets every message told to a player or the console (as plain text). */
    public BiConsumer<CommandSender, String> getMessageListener()
    {
        return messageListener;
    }

    /** Host only. */
    public void setMessageListener(BiConsumer<CommandSender, String> listener)
    {
        this.messageListener = listener;
    }

    // ---- plug-ins and the life cycle ----

    /** Host only: reads plugin.yml from the loader, makes the main class, its data folder plugins/<name>/ and commands, then onLoad. */
    public Plugin loadPlugin(ClassLoader loader)
    {
        URL url = loader.getResource("plugin.yml");
        if (url == null)
        {
            throw new IllegalArgumentException("No plugin.yml in " + loader);
        }
        try (InputStream in = url.openStream())
        {
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
            Plugin plugin = main.getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(new File(workDir, "plugins"), description.getName()), loader);
            pluginManager.addPlugin(plugin);
            logger.info("Loading " + description.getFullName());
            plugin.onLoad();
            return plugin;
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Could not load the plug-in of " + url, e);
        }
    }

    /** Host only: n server ticks (the scheduler's tasks, then the worlds). */
    public void tick(int n)
    {
        for (int i = 0; i < n; i++)
        {
            scheduler.tick();
            for (World world : new ArrayList<>(worlds.values()))
            {
                world.tick();
            }
        }
    }

    /** Host only: disables every plug-in, the last loaded first. */
    public void shutdown()
    {
        Plugin[] loaded = pluginManager.getPlugins();
        for (int i = loaded.length - 1; i >= 0; i--)
        {
            pluginManager.disablePlugin(loaded[i]);
        }
    }

    // ---- players ----

    /** Host only: the named player joins (at the main world's spawn the first time) and PlayerJoinEvent fires. */
    public Player join(String name)
    {
        Player player = getPlayerExact(name);
        if (player != null)
        {
            return player;
        }
        player = known(name);
        online.put(player.getUniqueId(), player);
        Location last = player.getLocation();
        player.teleport(worlds.containsValue(last.getWorld()) ? last : getWorlds().get(0).getSpawnLocation());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Host only (Player.quit): the player is no longer online. */
    public void removePlayer(Player player)
    {
        online.remove(player.getUniqueId());
    }

    /** The player of this name seen before, or a new one (not online) at the main world's spawn. */
    private Player known(String name)
    {
        for (Player player : players.values())
        {
            if (player.getName().equalsIgnoreCase(name))
            {
                return player;
            }
        }
        Player player = new Player(name, getWorlds().get(0).getSpawnLocation());
        players.put(player.getUniqueId(), player);
        return player;
    }

    public Collection<? extends Player> getOnlinePlayers()
    {
        return List.copyOf(online.values());
    }

    public Player getPlayer(UUID id)
    {
        return online.get(id);
    }

    public Player getPlayerExact(String name)
    {
        for (Player player : online.values())
        {
            if (player.getName().equalsIgnoreCase(name))
            {
                return player;
            }
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(UUID id)
    {
        Player player = players.get(id);
        return player != null ? player : new OfflinePlayer.Stored(id, null);
    }

    public PlayerProfile createProfile(UUID id)
    {
        return new PlayerProfile(id, null);
    }

    // ---- worlds ----

    public File getWorldContainer()
    {
        return workDir;
    }

    public List<World> getWorlds()
    {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name)
    {
        return worlds.get(name);
    }

    /** The loaded world of that name, or a new one in <world container>/<name>. */
    public World createWorld(WorldCreator creator)
    {
        World world = worlds.get(creator.name());
        if (world == null)
        {
            world = new World(creator, workDir);
            worlds.put(creator.name(), world);
        }
        return world;
    }

    /** Refuses (false) the main world and a world with players in it. */
    public boolean unloadWorld(World world, boolean save)
    {
        if (world == null || world == getWorlds().get(0) || !world.getPlayers().isEmpty())
        {
            return false;
        }
        return worlds.remove(world.getName(), world);
    }

    // ---- inventories and recipes ----

    public Inventory createInventory(InventoryHolder holder, int size)
    {
        return new Inventory(holder, size, Component.text("Chest"));
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title)
    {
        return new Inventory(holder, size, Component.text(title));
    }

    public Inventory createInventory(InventoryHolder holder, int size, Component title)
    {
        return new Inventory(holder, size, title);
    }

    /** A recipe whose key was added before throws, as on Paper. */
    public boolean addRecipe(Recipe recipe)
    {
        NamespacedKey key = ((ShapedRecipe) recipe).getKey();
        if (recipes.containsKey(key))
        {
            throw new IllegalStateException("Recipe with key " + key + " already exists");
        }
        recipes.put(key, recipe);
        return true;
    }

    public boolean removeRecipe(NamespacedKey key)
    {
        return recipes.remove(key) != null;
    }

    public Iterator<Recipe> recipeIterator()
    {
        return new ArrayList<>(recipes.values()).iterator();
    }

    // ---- commands ----

    /**
     * Runs a command line (without the slash): a plugin.yml command of an enabled plug-in by name or alias (ignoring
     * case, "plugin:name" too), else the built-ins op and deop, else "Unknown command". False when nothing ran.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine)
    {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0 || parts[0].isEmpty())
        {
            return false;
        }
        String label = parts[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand command = findCommand(label);
        if (command != null)
        {
            try
            {
                command.execute(sender, label, args);
            }
            catch (Throwable t)
            {
                logError("Unhandled exception executing command '" + commandLine + "' in plugin " + command.getPlugin().getDescription().getFullName(), t);
                sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            }
            return true;
        }
        if (label.equals("op") || label.equals("deop"))
        {
            if (!sender.isOp())
            {
                sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
            }
            else if (args.length != 1)
            {
                sender.sendMessage("Usage: /" + label + " <player>");
            }
            else
            {
                Player target = known(args[0]);
                target.setOp(label.equals("op"));
                sender.sendMessage(label.equals("op") ? "Made " + target.getName() + " a server operator" : "Made " + target.getName() + " no longer a server operator");
            }
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    private PluginCommand findCommand(String label)
    {
        for (Plugin plugin : pluginManager.getPlugins())
        {
            if (!plugin.isEnabled())
            {
                continue;
            }
            String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
            String name = label.startsWith(prefix) ? label.substring(prefix.length()) : label;
            for (PluginCommand command : plugin.getCommands().values())
            {
                if (command.getName().equalsIgnoreCase(name) || command.getAliases().stream().anyMatch(name::equalsIgnoreCase))
                {
                    return command;
                }
            }
        }
        return null;
    }
}
