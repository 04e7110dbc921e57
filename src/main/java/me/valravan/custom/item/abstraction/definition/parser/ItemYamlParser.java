/*
 * Turns a loaded YAML item file into an immutable RawItemData, or throws an IllegalStateException
 * that names the failing path. parse reads the top-level values through the require helpers and
 * hands stats and abilities to their own parsers, all of which report problems through error. Each
 * ability entry is checked as a separate map, gets a path such as abilities[1] for messages, and
 * comes back sorted by its order value.
 */
package me.valravan.custom.item.abstraction.definition.parser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import me.valravan.custom.item.abstraction.definition.raw.RawAbilityData;
import me.valravan.custom.item.abstraction.definition.raw.RawItemData;
import me.valravan.custom.item.abstraction.triggers.AbilityTrigger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ItemYamlParser {

    private ItemYamlParser() {}

    public static RawItemData parse(YamlConfiguration cfg) {

        String id = requireString(cfg, "id");
        // version must be present and at least 1, so a value of 0 fails with "has invalid value:
        // 0".
        int version = requireInt(cfg, "version", v -> v >= 1);

        String material = requireString(cfg, "material");
        String name = requireString(cfg, "name");
        // head.texture is optional and stays null when absent, unlike id, material and name.
        String headTexture = cfg.getString("head.texture");

        List<String> lore = cfg.getStringList("lore");

        Map<String, Double> stats = parseStats(cfg);
        List<RawAbilityData> abilities = parseAbilities(cfg);

        return new RawItemData(
                id, version, material, headTexture, name, List.copyOf(lore), Map.copyOf(stats), List.copyOf(abilities));
    }

    private static Map<String, Double> parseStats(YamlConfiguration cfg) {
        ConfigurationSection section = cfg.getConfigurationSection("stats");
        if (section == null) return Map.of();

        Map<String, Double> stats = new HashMap<>();

        for (String key : section.getKeys(false)) {
            Object raw = section.get(key);

            // Only YAML numbers pass, so a quoted "5" is a String and fails. Since error always
            // throws, the cast below only ever sees a Number, and 10 is stored as 10.0.
            if (!(raw instanceof Number)) {
                error("stats." + key, "must be numeric");
            }

            stats.put(key, ((Number) raw).doubleValue());
        }

        return stats;
    }

    private static List<RawAbilityData> parseAbilities(YamlConfiguration cfg) {
        // Abilities are a YAML list of maps, not a configuration section
        List<Map<?, ?>> entries = cfg.getMapList("abilities");
        if (entries.isEmpty()) return List.of();

        List<RawAbilityData> abilities = new ArrayList<>();
        int index = 0;

        for (Map<?, ?> map : entries) {
            // Incremented before use, so the first entry is reported as abilities[1].
            index++;
            String basePath = "abilities[" + index + "]";

            AbilityTrigger trigger = parseTrigger(map, basePath);
            int order = parseOrder(map, basePath);
            String handler = require(map, basePath, "handler");
            Map<String, String> params = parseParams(map, basePath);

            abilities.add(new RawAbilityData(trigger, order, handler, Map.copyOf(params)));
        }

        // List.sort is stable, so abilities with the same order keep their file order; orders 2,
        // 1, 2 become 1, 2, 2.
        abilities.sort(Comparator.comparingInt(RawAbilityData::order));
        return abilities;
    }

    // =========================
    // ABILITY HELPERS
    // =========================

    private static AbilityTrigger parseTrigger(Map<?, ?> map, String basePath) {
        Object raw = map.get("trigger");
        if (raw == null) {
            error(basePath + ".trigger", "is required");
        }

        try {
            // The name is upper-cased first, so it may be written in any case in YAML. An unknown
            // name makes valueOf throw, and that is reported as an invalid trigger.
            return AbilityTrigger.valueOf(raw.toString().toUpperCase());
        } catch (IllegalArgumentException e) {
            error(basePath + ".trigger", "invalid trigger: " + raw);
            return null; // never reached
        }
    }

    private static int parseOrder(Map<?, ?> map, String basePath) {
        // A missing order gives null, which fails the Number test just as a string does. A
        // fractional value such as 2.7 is cut to 2 by intValue.
        Object raw = map.getOrDefault("order", null);

        if (!(raw instanceof Number)) {
            error(basePath + ".order", "must be a number");
        }

        return ((Number) raw).intValue();
    }

    private static Map<String, String> parseParams(Map<?, ?> map, String basePath) {
        Object raw = map.get("params");
        if (raw == null) return Map.of();

        if (!(raw instanceof Map<?, ?>)) {
            error(basePath + ".params", "must be a map");
        }

        Map<?, ?> paramMap = (Map<?, ?>) raw;
        Map<String, String> params = new HashMap<>();

        for (Map.Entry<?, ?> entry : paramMap.entrySet()) {
            // Keys and values become strings, so a YAML number 5 is stored as "5". ResolvedParams
            // later parses it back into a typed value.
            params.put(entry.getKey().toString(), String.valueOf(entry.getValue()));
        }

        return params;
    }

    // =========================
    // BASIC REQUIRES
    // =========================

    private static String requireString(YamlConfiguration cfg, String path) {
        String value = cfg.getString(path);
        if (value == null) {
            error(path, "is required");
        }
        return value;
    }

    private static int requireInt(YamlConfiguration cfg, String path, IntPredicate validator) {
        if (!cfg.contains(path)) {
            error(path, "is required");
        }

        // contains only proves that the key exists. A non-numeric value falls back to
        // Integer.MIN_VALUE here, which a validator such as v >= 1 then rejects.
        int value = cfg.getInt(path, Integer.MIN_VALUE);
        if (!validator.test(value)) {
            error(path, "has invalid value: " + value);
        }

        return value;
    }

    private static String require(Map<?, ?> map, String basePath, String key) {
        Object value = map.get(key);
        if (value == null) {
            error(basePath + "." + key, "is required");
        }
        // Any non-null value is accepted and converted with toString.
        return value.toString();
    }

    // =========================
    // ERROR HANDLING
    // =========================

    private static void error(String path, String message) {
        throw new IllegalStateException("YAML error at '" + path + "': " + message);
    }
}
