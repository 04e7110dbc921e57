/*
 * Persists each placed minion as its own YAML file, named after the minion UUID, under the
 * plugin's minions/placedMinions data folder. Saving and loading go through MinionSerializer, so
 * loading a file also spawns that minion's armor stand. saveAllMinionsToStorage is the bulk path:
 * it deletes every stored file, then drains the runtime registry and writes one file per minion
 * that was registered.
 */
package me.valravan.minion.persistence;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.valravan.minion.manager.MinionManager;
import me.valravan.minion.runtime.PlacedMinion;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class MinionStorage {

    private final File folder;

    public MinionStorage(JavaPlugin plugin) {
        this.folder = new File(plugin.getDataFolder(), "minions/placedMinions");
        // Creates the folder and any missing parents up front. If that fails, listFiles below
        // returns null, and loadAll and clear then do nothing.
        folder.mkdirs();
    }

    // --------------------
    // SAVE
    // --------------------

    public void save(PlacedMinion minion) {

        File file = getFile(minion.getMinionId().toString());
        YamlConfiguration cfg = new YamlConfiguration();

        MinionSerializer.serialize(minion, cfg);

        try {
            cfg.save(file);
        } catch (IOException e) {
            // Write errors are printed and not rethrown, so save never throws IOException.
            e.printStackTrace();
        }
    }

    // --------------------
    // DELETE
    // --------------------
    public boolean delete(UUID minionId) {
        File file = getFile(minionId.toString());
        // Returns false both when no file exists for the id and when deletion fails.
        return file.exists() && file.delete();
    }
    // --------------------
    // LOAD
    // --------------------

    public PlacedMinion load(UUID uuid) {

        File file = getFile(uuid.toString());
        // Returns null for an unknown id rather than building an empty minion.
        if (!file.exists()) return null;

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        return MinionSerializer.deserialize(cfg);
    }

    public File getFile(String uuid) {
        return new File(folder, uuid + ".yml");
    }

    public List<PlacedMinion> loadAll() {
        List<PlacedMinion> minions = new ArrayList<>();

        File[] files = folder.listFiles(
                (dir, name) -> name.endsWith(".yml")
        );

        // listFiles yields null when the folder is missing or unreadable, which gives an empty
        // list here.
        if (files == null) return minions;

        for (File file : files) {
            // Each file is loaded in its own try block. One malformed file, such as one with a
            // missing uuid or an unknown type, is logged and skipped without stopping the rest.
            try {
                YamlConfiguration cfg =
                        YamlConfiguration.loadConfiguration(file);

                PlacedMinion minion =
                        MinionSerializer.deserialize(cfg);

                if (minion != null) {
                    minions.add(minion);
                }

            } catch (Exception e) {
                Bukkit.getLogger().warning(
                        "[Minions] Failed to load minion file: " + file.getName()
                );
                e.printStackTrace();
            }
        }

        return minions;
    }
    // --------------------
    // Clear all minions from storage
    // --------------------

    public void clear() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return;

        for (File file : files) {
            if (!file.delete()) {
                Bukkit.getLogger().warning("Failed to delete minion file: " + file.getName());
            }
        }
    }

    //--------------------
    // Save all minions to storage
    // -------------------

    public void saveAllMinionsToStorage() {
        // Clearing first drops the files of minions that are no longer registered. Each registered
        // minion is then stopped, unregistered and rewritten, so afterwards none are running.
        clear();
        for (PlacedMinion minion: MinionManager.stopAndUnregisterAll())
            save(minion);

    }
}
