// Stand-in (stubs/) for Bukkit's Plugin (with JavaPlugin's behaviour): only the members BazaarFlux calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class Plugin
{
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File configFile;
    private ClassLoader classLoader;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /** Host only: called by Server.loadPlugin right after construction. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader)
    {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        this.classLoader = classLoader;
        // The prefix is always the plugin name here; Bukkit uses the plugin.yml prefix when one is
        // set.
        String prefix = "[" + description.getName() + "] ";
        this.logger = new Logger(description.getName(), null)
        {
            @Override
            public void log(LogRecord record)
            {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(server.getLogger());
        // Only usage and aliases are read in this stub; Bukkit also applies each command's
        // description, permission and permission-message.
        description.getCommands().forEach((name, keys) -> {
            PluginCommand command = new PluginCommand(name, this);
            if (keys.get("usage") != null)
            {
                command.setUsage(keys.get("usage").toString());
            }
            Object aliases = keys.get("aliases");
            if (aliases instanceof List<?> list)
            {
                list.forEach(a -> command.getAliases().add(a.toString()));
            }
            else if (aliases != null)
            {
                command.getAliases().add(aliases.toString());
            }
            commands.put(name.toLowerCase(Locale.ROOT), command);
        });
    }

    public void onLoad()
    {
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    /** Host only (PluginManager): flips the state first, then runs onEnable/onDisable, as Bukkit does. */
    public final void setEnabled(boolean enabled)
    {
        if (this.enabled != enabled)
        {
            this.enabled = enabled;
            if (enabled)
            {
                onEnable();
            }
            else
            {
                onDisable();
            }
        }
    }

    public final Server getServer()
    {
        return server;
    }

    public final String getName()
    {
        return description.getName();
    }

    public final PluginDescriptionFile getDescription()
    {
        return description;
    }

    public final File getDataFolder()
    {
        return dataFolder;
    }

    public final Logger getLogger()
    {
        return logger;
    }

    public PluginCommand getCommand(String name)
    {
        // Only the plugin.yml names match here; Bukkit also finds the plugin's command by one of
        // its aliases or as pluginname:command.
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Host only: the plugin.yml commands. */
    public Map<String, PluginCommand> getCommands()
    {
        return commands;
    }

    public InputStream getResource(String filename)
    {
        try
        {
            URL url = classLoader.getResource(filename);
            return url == null ? null : url.openStream();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace)
    {
        if (resourcePath == null || resourcePath.isEmpty())
        {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath))
        {
            if (in == null)
            {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + getName());
            }
            if (outFile.exists() && !replace)
            {
                logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
                return;
            }
            outFile.getParentFile().mkdirs();
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, e);
        }
    }

    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig()
    {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null)
        {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }


    public void saveDefaultConfig()
    {
        if (!configFile.exists())
        {
            saveResource("config.yml", false);
        }
    }

    @Override
    public String toString()
    {
        return description == null ? getClass().getName() : description.getFullName();
    }
}
