/*
 * Reads the registeredSackItems config section, whose keys are SackType names, each holding
 * material names mapped to a maximum amount. Each pair is registered in SackRegistry, and unknown
 * sack types or materials are logged and skipped.
 */
package me.valravan.profile.data.sacks;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class SackConfigLoader {
    private static final String configName = "registeredSackItems";

    private SackConfigLoader(){}

    public static void load(FileConfiguration config) {
        ConfigurationSection root = config.getConfigurationSection(configName);

        // A missing section is created empty in memory, and nothing is registered.
        if (root == null) {
            config.createSection(configName);
            return;
        }

        for (String typeKey : root.getKeys(false)) {
            SackType type;
            try {
                type = SackType.valueOf(typeKey);
            } catch (IllegalArgumentException e) {
                Bukkit.getLogger().warning("Invalid SackType: " + typeKey);
                continue;
            }

            ConfigurationSection materials = root.getConfigurationSection(typeKey);
            if (materials == null) continue;

            for (String materialKey : materials.getKeys(false)) {
                // matchMaterial accepts names such as "stone" as well as "STONE".
                Material material = Material.matchMaterial(materialKey);
                if (material == null) {
                    Bukkit.getLogger().warning("Invalid material: " + materialKey);
                    continue;
                }

                // A material whose value is not an integer falls back to a cap of 512.
                int maxAmount = materials.getInt(materialKey, 512);
                SackRegistry.registerType(type, material, maxAmount);
            }
        }
    }
}
