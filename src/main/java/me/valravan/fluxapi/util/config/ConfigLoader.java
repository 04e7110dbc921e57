/*
 * Reads and writes YAML files by relative path under the plugin's data folder. A missing file and
 * its folders are created before each load or save. loadObject and saveObject work on one
 * top-level key, and saveObject reads the file first so that other keys in it are kept.
 */
package me.valravan.fluxapi.util.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

// YAML files at <dataFolder>/<path>.yml
public class ConfigLoader {
    private final JavaPlugin plugin;

    public ConfigLoader(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // Creates the directories and an empty file when missing
    public File getFile(String path) {
        File file = new File(plugin.getDataFolder(), path + ".yml");
        if (!file.exists()) {
            try {
                // The result of mkdirs is not checked; if a folder or the file cannot be made, the
                // IOException is logged and the file object is returned anyway.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create " + file + ": " + e.getMessage());
            }
        }
        return file;
    }

    public YamlConfiguration loadConfig(String path) {
        return YamlConfiguration.loadConfiguration(getFile(path));
    }

    public void saveConfig(YamlConfiguration config, String path) {
        try {
            config.save(getFile(path));
        } catch (IOException e) {
            // Failures are logged and not rethrown, so callers cannot tell whether anything was
            // written.
            plugin.getLogger().warning("Could not save " + path + ".yml: " + e.getMessage());
        }
    }

    // The object under rootKey, or null when it is missing or of another type
    public Object loadObject(String path, String rootKey, Class<?> type) {
        Object object = loadConfig(path).get(rootKey);
        // Example: asking for Integer.class when the key holds a string gives null, just as a
        // missing key does.
        return type.isInstance(object) ? object : null;
    }

    public void saveObject(String path, String rootKey, Object object) {
        // Every call reads and rewrites the whole file.
        YamlConfiguration config = loadConfig(path);
        config.set(rootKey, object);
        saveConfig(config, path);
    }
}
