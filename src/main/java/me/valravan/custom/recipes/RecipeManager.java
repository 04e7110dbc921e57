/*
 * Holds the custom recipes in memory, keyed by NamespacedKey, and applies them to crafting. On
 * PrepareItemCraftEvent the first matching recipe sets the grid result. A click on the result slot
 * crafts through that recipe in place of vanilla handling. Recipes are saved to and loaded from
 * the "recipes" config through ConfigLoader, each one stored under its key string as a
 * ConfigurationSerializable. The map is the state shared by registration, the event handlers and
 * persistence.
 */
package me.valravan.custom.recipes;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.valravan.custom.recipes.abstraction.AbstractRecipe;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.config.ConfigLoader;
import me.valravan.main.BazaarFlux;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RecipeManager implements Listener {

    private final JavaPlugin plugin;
    private final Map<NamespacedKey, CustomRecipe> recipes = new HashMap<>();

    public RecipeManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // === Registration ===

    public void registerRecipe(CustomRecipe bazaarRecipe) {
        // A recipe whose key already exists replaces the old one.
        recipes.put(bazaarRecipe.getKey(), bazaarRecipe);
    }


    // Empty grid, green concrete as result
    public static CustomRecipe createDummyCraftingRecipe(@NotNull String namespace) {
        // The parameter becomes the key part, and the namespace comes from the BazaarFlux plugin
        // instance. With an all-null grid CraftingTableRecipe.matches returns false, so the dummy
        // crafts nothing until ingredients are set.
        return new CraftingTableRecipe(new NamespacedKey(FluxService.get(BazaarFlux.class), namespace), new ItemStack[9], new ItemStack(Material.GREEN_CONCRETE));
    }

    public void unregisterRecipe(NamespacedKey key) {
        recipes.remove(key);
    }

    // === Getters ===

    public Collection<CustomRecipe> getRecipes() {
        // Returns the map's live values view, not a copy.
        return recipes.values();
    }

    @SuppressWarnings("unused")
    public List<CustomRecipe> getRecipesByType(RecipeType type) {
        // Only AbstractRecipe instances are returned, even when another CustomRecipe reports the
        // requested type.
        return recipes.values()
                .stream()
                .filter(r -> r instanceof AbstractRecipe &&
                        r.getRecipeType() == type)
                .toList();
    }

    // === Events ===

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        CraftingInventory inv = event.getInventory();

        // HashMap order decides which recipe wins when several match. When none match, the result
        // the server set is left in place.
        for (CustomRecipe recipe : recipes.values()) {
            if (recipe.matches(inv)) {
                inv.setResult(recipe.getResult().clone());
                break;
            }
        }
    }

    @EventHandler
    public void onResultClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!(event.getInventory() instanceof CraftingInventory inv)) return;
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        // Slot 0 of a crafting inventory is the result slot; all other clicks are left to normal
        // handling.
        if (event.getSlot() != 0) return; // only craft on result slot

        for (CustomRecipe recipe : recipes.values()) {
            if (recipe.matches(inv)) {
                // Cancelling stops the server's own crafting for this click. The recipe consumes
                // the ingredients and the result is delivered below, one craft per click even on a
                // shift-click.
                event.setCancelled(true);

                ItemStack result = recipe.craft(inv);

                // A matching cursor stack under 64 gains the result amount. An empty cursor takes
                // the result unless the click is a shift-click. Otherwise the result goes into the
                // inventory, and anything that does not fit is dropped at the player.
                if (event.getCursor().isSimilar(result) && event.getCursor().getAmount() < 64) {
                    event.getCursor().add(result.getAmount());
                } else if (event.getCursor().getType() == Material.AIR && !event.isShiftClick()) {
                    event.setCursor(result);
                } else {
                    player.getInventory().addItem(result).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
                }

                // Resends the inventory, because the cancelled click leaves the client's view out
                // of date.
                player.updateInventory();
                break;
            }
        }
    }

    public void saveRecipes(ConfigLoader configLoader) {
        YamlConfiguration cfg = new YamlConfiguration();
        ConfigurationSection section = cfg.createSection("recipes");

        for (CustomRecipe recipe : recipes.values()) {
            // Recipes are set as objects, so the YAML holds each serialize() map under the full
            // key string.
            section.set(recipe.getKey().toString(), recipe);
        }

        configLoader.saveConfig(cfg, "recipes");
    }

    public void loadRecipes(ConfigLoader configLoader) {
        YamlConfiguration cfg = configLoader.loadConfig("recipes");

        ConfigurationSection section = cfg.getConfigurationSection("recipes");
        // When there is no section, an empty one is saved and the recipes already in memory are
        // kept.
        if (section == null) {
            section = cfg.createSection("recipes");
            configLoader.saveConfig(cfg, "recipes");
            return;
        }

        recipes.clear();

        for (String key : section.getKeys(false)) {
            Object obj = section.get(key);
            // Entries that do not deserialize to a CustomRecipe are skipped. The map key comes
            // from the recipe itself, not from the YAML key.
            if (obj instanceof CustomRecipe recipe) {
                recipes.put(recipe.getKey(), recipe);
            }
        }
    }

    @SuppressWarnings("unused")
    public @Nullable CustomRecipe getRecipeByNameSpace(String namespace) {
        // Matches only the key part, ignoring the namespace and case. The first hit in map order
        // is used, and no match gives null.
        return recipes.get(recipes.keySet().stream().filter(
                key -> key.getKey().equalsIgnoreCase(namespace)
        ).findFirst().orElse(null));
    }
}
