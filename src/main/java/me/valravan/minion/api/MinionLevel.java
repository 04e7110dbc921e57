/*
 * Builds a MinionLevelTable from one YAML file in the plugin's "minions" folder, copying the
 * bundled resource the first time. Each top-level section, keyed by a level number, supplies
 * actionTime in seconds, storageSize and customHeadValue. Entries that are invalid are skipped
 * with a warning rather than failing the whole load.
 */
package me.valravan.minion.api;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class MinionLevel
{
    private MinionLevelTable cachedTable;
    private final String fileName;

    public MinionLevel(String fileName) 
    {
        this.fileName = fileName;
    }

	public MinionLevelTable create() 
	{
        // This depends on BazaarFlux having registered itself in FluxService, which its onEnable
        // does first.
        JavaPlugin plugin = FluxService.get(BazaarFlux.class);
        Map<Integer, MinionLevelData> levelDataMap = new HashMap<>();
        
        File configFile = new File(plugin.getDataFolder(), "minions/" + fileName);

        // Save default config file if it doesn't exist
        if (!configFile.exists()) {
            // Passing false means an existing file on disk is never overwritten.
            plugin.saveResource("minions/" + fileName, false);
        }

        // Load YAML config
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);

        // Iterate through each level in the YAML config
        for (String key : config.getKeys(false)) 
        {
            // Plain values at the top level are ignored; only sections count as levels.
            if (!config.isConfigurationSection(key)) continue;

            try 
            {
                int level = Integer.parseInt(key);  // Parse the level from the key
                
                // Missing keys read as 0 or null, so the checks below reject them.
                double actionTime = config.getDouble(key + ".actionTime");
                int storageSize = config.getInt(key + ".storageSize");
                String customHeadValue = config.getString(key + ".customHeadValue");

                // Validation - Make sure the fields are valid
                if (actionTime <= 0) {
                    plugin.getLogger().warning("Invalid actionTime for level " + level + ": " + actionTime);
                    continue;
                }
                if (storageSize <= 0) {
                    plugin.getLogger().warning("Invalid storageSize for level " + level + ": " + storageSize);
                    continue;
                }
                if(customHeadValue == null || customHeadValue.isEmpty()) {
                	plugin.getLogger().warning("Missing customHeadValue for level " + level);
                	continue;
                }
                
            	// Seconds become ticks at 20 per second, truncated: 1.5 gives 30, and 0.01 passes
            	// the check above but gives 0.
            	long actionIntervalTicks = (long) (actionTime * 20);

                MinionLevelData data = new MinionLevelData(
                		level,
                		actionIntervalTicks,
                		storageSize,
                		customHeadValue
                );

                levelDataMap.put(level, data);
            } catch (NumberFormatException e) {
                // Keys that are not integers, such as "one", end up here and are skipped.
                plugin.getLogger().warning("Invalid level in config: " + key);
            }
        }
        
        // A new table is built on every call, and the file is re-read each time.
        cachedTable = new MinionLevelTable(levelDataMap);
        return cachedTable;
	}

    public void reload() 
    {
        // The rebuilt table is kept only in cachedTable; create's return value is discarded.
        cachedTable = null;
        create();
    }
}
