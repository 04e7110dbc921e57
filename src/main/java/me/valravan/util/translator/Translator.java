/*
 * Keeps a static map from dotted YAML keys to strings, filled by init from a single language file
 * and read by the translate methods. A key with no entry is returned unchanged as its own text.
 * Each init call clears all entries loaded before.
 */
package me.valravan.util.translator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.YamlConfiguration;

public final class Translator {

    private static final Map<String, String> translations = new HashMap<>();

    private Translator() {}

    /** Loads "folder/language.yml"; nested keys are joined with dots. */
    public static void init(File folder, String language) {
        translations.clear();
        folder.mkdirs();
        // A missing file loads as an empty configuration, so every key then translates to itself.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, language + ".yml"));
        // getKeys(true) lists keys at every depth, so a: {b: x} yields both a and a.b. Sections
        // are skipped, so only leaf values are stored.
        for (String key : config.getKeys(true)) {
            if (!config.isConfigurationSection(key)) {
                translations.put(key, config.getString(key));
            }
        }
    }

    public static String translate(String key) {
        return translations.getOrDefault(key, key);
    }

    public static Component translateComponent(String key) {
        return Component.text(translate(key));
    }

    public static Component translateDesignerComponent(String key) {
        return LoreDesigner.createSingle(translate(key));
    }
}
