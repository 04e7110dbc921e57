package me.valravan.custom.item.abstraction.definition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.valravan.custom.item.abstraction.ability.AbilityDefinition;
import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;
import me.valravan.custom.item.abstraction.registry.TriggerRegistry;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads unvalidated {@link ItemDefinition} objects from a folder of yaml files.
 * <p>
 * 1) IDs are unique. <br>
 * 2) Conversions:
 *     {@code triggers} → {@link CustomItemTrigger}
 *     {@code stats} → numeric
 *     {@code abilities} → {@link AbilityDefinition}
 *     Access the dataset via {@code loadAll()}
 */

public final class ItemDefinitionLoader {
    private final ItemDefinitionValidator validator;

    /**
     * The folder the system loads all the items from
     */
    public static File folder;

    private ItemDefinitionLoader(ItemDefinitionValidator validator) {
        this.validator = validator;
    }

    /**
     * Initializes the folder for the loader. Please call this before anything else!
     * @param folderPath The folder that should be used
     */
    public static void init(File folderPath) {
        folder = folderPath;
    }

    /**
     * Loads from the folder. Make sure {@link #init(File)} is called
     *
     * @return The loaded {@link ItemDefinition}s. {@code null} if the folder is not set or does not exist
     * @implNote This ensures uniqueness, so don't worry.
     */
    public static Map<String, ItemDefinition> loadAll() {
        // Returns null rather than an empty map when the folder is unset or missing, so callers
        // must check.
        if(folder != null && folder.exists()) return loadAll(folder);
        else return null;
    }

    /**
     * Loads from the given folder
     *
     * @param directory The folder that has been chosen
     * @return The loaded {@link ItemDefinition}s
     * @implNote This ensures uniqueness, so don't worry.
     */
    public static Map<String, ItemDefinition> loadAll(File directory) {
        Map<String, ItemDefinition> definitions = new HashMap<>();

        // listFiles returns null when the path is not a readable directory; requireNonNull turns
        // that into a NullPointerException. The file order is unspecified, so which duplicate is
        // hit first can vary.
        for (File file : Objects.requireNonNull(directory.listFiles())) {
            ItemDefinition def = load(file);

            // Subdirectories and non-yml files yield null and are skipped; nested folders are not
            // searched.
            if (def == null) continue;

            // A single duplicate id aborts the whole load; no partial map is returned.
            if (definitions.containsKey(def.getId())) {
                throw new IllegalStateException("Duplicate item id: " + def.getId());
            }

            definitions.put(def.getId(), def);
        }

        // Unmodifiable result; a folder with no yml files gives an empty map.
        return Map.copyOf(definitions);
    }

    // -----------------------------------
    // LOAD SINGLE ITEM (RAW → MODEL)
    // -----------------------------------
    private static ItemDefinition load(File file) {
        // Only names ending exactly in ".yml" are read; ".yaml" or ".YML" files are ignored.
        if (file.isDirectory() || !file.getName().endsWith(".yml")) return null;

        // Bukkit logs unreadable or malformed YAML and returns an empty config, so such a file
        // fails below as a missing id.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        // --- Identity ---
        String id = cfg.getString("id");
        if (id == null)
            throw new IllegalStateException("Missing 'id' in " + file.getName());

        // The default of -1 makes a missing version fail the same check as 0 or negatives.
        int version = cfg.getInt("version", -1);
        if (version < 1)
            throw new IllegalStateException("Invalid or missing 'version' in " + file.getName());

        String material = cfg.getString("material");
        if (material == null) throw new IllegalStateException("Missing 'material' in item " + id);

        String name = cfg.getString("name");
        if (name == null) throw new IllegalStateException("Missing 'name' in item " + id);

        // Expects the exact enum name, e.g. "DIAMOND_SWORD"; unknown names return null.
        Material realMaterial = Material.getMaterial(material);

        // optional lore & head texture
        String lore = cfg.getString("lore");
        // Lore and head texture may both be null.
        String headTexture = cfg.getString("head.texture", null);

        assert realMaterial != null;
        ItemVisualDefinition visual = new ItemVisualDefinition(realMaterial, name, lore, headTexture);

        // --- stats (numeric only) ---
        Map<String, Double> stats = new HashMap<>();
        ConfigurationSection statsSection = cfg.getConfigurationSection("stats");

        if (statsSection != null) {
            for (String key : statsSection.getKeys(false)) {
                Object raw = statsSection.get(key);

                // One non-numeric stat fails the whole item; a nested section is not a Number and
                // is rejected too.
                if (!(raw instanceof Number)) {
                    throw new IllegalStateException("Stat '" + key + "' in item " + id + " must be numeric");
                }

                // Integers are widened, e.g. 5 is stored as 5.0.
                stats.put(key, ((Number) raw).doubleValue());
            }
        }

        // --- abilities ---
        List<AbilityDefinition> abilities = new ArrayList<>();
        ConfigurationSection abilitiesSection = cfg.getConfigurationSection("abilities");

        if (abilitiesSection != null) {

            // Each child key is one ability; the key itself is not kept, and save regenerates it
            // from the name.
            for (String abilityKey : abilitiesSection.getKeys(false)) {

                ConfigurationSection abilityCfg = abilitiesSection.getConfigurationSection(abilityKey);
                if (abilityCfg == null)
                    throw new IllegalStateException("Invalid ability entry '" + abilityKey + "' in item " + id);

                // triggers
                List<CustomItemTrigger> triggers = new ArrayList<>();
                List<String> triggerList = abilityCfg.getStringList("triggers");

                if (!triggerList.isEmpty()) {
                    for (String raw : triggerList) {
                        // Entries for which parse returns null are dropped without error, so an
                        // ability can end up with no triggers.
                        CustomItemTrigger trigger = TriggerRegistry.parse(raw);

                        if (trigger != null)
                            triggers.add(trigger);
                    }
                }

                // handler
                String handler_id = abilityCfg.getString("handler_id");
                String abilityName = abilityCfg.getString("name");
                String abilityDescription = abilityCfg.getString("description");
                // show_in_lore defaults to true when absent.
                boolean show_in_lore = abilityCfg.getBoolean("show_in_lore", true);

                if (handler_id == null)
                    throw new IllegalStateException("Missing ability handler id in item " + id);
                if (abilityName == null) {
                    FluxService.get(BazaarFlux.class).getLogger().info("Missing ability Name in item " + id + ". Is this wanted? Using handler ID: " + handler_id + " as default.");
                    // A missing name falls back to the handler id and is only logged at info
                    // level.
                    abilityName = handler_id;
                }

                if(abilityDescription == null) {
                    FluxService.get(BazaarFlux.class).getLogger().info("Missing ability Description in item " + id + ". Is this wanted?");
                }

                // parameters
                Map<String, String> params = new HashMap<>();
                ConfigurationSection paramsSection = abilityCfg.getConfigurationSection("params");

                if (paramsSection != null) {
                    for (String paramKey : paramsSection.getKeys(false)) {
                        Object raw = paramsSection.get(paramKey);
                        // Params are stored as strings, e.g. 5 becomes "5" and true becomes
                        // "true".
                        params.put(paramKey, String.valueOf(raw));
                    }
                }

                abilities.add(
                        new AbilityDefinition(
                                triggers,
                                handler_id,
                                abilityName,
                                abilityDescription,
                                params
                        ).setShowInLore(show_in_lore)
                );
            }
        }

        return new ItemDefinition(
                id,
                version,
                visual,
                stats,
                abilities
        );
    }

    /**
     * Saves a {@link ItemDefinition} to a file named after its id
     * @param directory The folder where to save it
     * @param def The definition to save
     * @implNote This overrides any existing file, so be sure that the folder is correct
     */
    public static void save(File directory, ItemDefinition def) {
        // Starts from an empty config, so the written file holds only what is set here and fully
        // replaces any old file.
        YamlConfiguration cfg = new YamlConfiguration();

        // --- Identity ---
        cfg.set("id", def.getId());
        cfg.set("version", def.getVersion());

        ItemVisualDefinition visual = def.getVisual();

        // material
        cfg.set("material", visual.getMaterial().name());

        // visuals
        cfg.set("name", visual.getDisplayNameTemplate());

        // Null or empty lore is left out, so reloading gives null lore, not "".
        if (visual.getLoreTemplate() != null && !visual.getLoreTemplate().isEmpty()) {
            cfg.set("lore", visual.getLoreTemplate());
        }

        // head texture
        if (visual.getHeadTexture().isPresent()) {
            cfg.set("head.texture", visual.getHeadTexture().get());
        }

        // --- stats ---
        if(!def.stats().isEmpty()) {
            for (Map.Entry<String, Double> entry : def.stats().entrySet()) {
                cfg.set("stats." + entry.getKey(), entry.getValue());
            }
        }

        // --- abilities ---
        if(!def.abilities().isEmpty()) {
            for (AbilityDefinition ability : def.abilities()) {

                // The key comes from the name, e.g. "Fire Blast" becomes "abilities.fire_blast"; a
                // clash gets underscores appended ("fire_blast_").
                String path = "abilities." + ability.getName().toLowerCase().replace(" ", "_");
                while (cfg.contains(path)) path += "_";

                // triggers
                List<CustomItemTrigger> triggerList = ability.getTriggers();

                // Trigger names are written upper-case with underscores, e.g. "right click"
                // becomes "RIGHT_CLICK".
                List<String> triggers = triggerList.stream().map(trigger -> trigger.getTriggerName().toUpperCase().replace(" ", "_")).toList();

                cfg.set(path + ".triggers", triggers);

                // handler id, name, description and lore visibility
                cfg.set(path + ".handler_id", ability.handlerId());
                cfg.set(path + ".name", ability.getName());
                cfg.set(path + ".description", ability.getDescriptionWithoutParams());
                cfg.set(path + ".show_in_lore", ability.isShownInLore());

                // parameters
                if (ability.getParams() != null && !ability.getParams().isEmpty()) {
                    for (Map.Entry<String, String> param : ability.getParams().entrySet()) {
                        cfg.set(path + ".params." + param.getKey(), param.getValue());
                    }
                }
            }
        }

        // The file is named "<id>.yml" so loadAll finds it again; the IOException is rethrown
        // unchecked.
        try {
            // Save to file
            cfg.save(directory + "/" + def.getId() + ".yml");
        } catch(IOException e) {
            throw new RuntimeException("Failed to save item definition to " + directory.getName(), e);
        }
    }

    /**
     * Saves all definitions to the folder
     * @param all The definitions to save
     */
    public static void saveAll(Iterable<? extends ItemDefinition> all) {
        // Writes into the static folder set by init.
        for(ItemDefinition def : all) {
            save(folder, def);
        }
    }
}
