/*
 * Connects the custom recipe feature to the module framework. On enable it registers
 * CraftingTableRecipe for configuration serialization, creates the managers and publishes them
 * through FluxService, loads the stored recipes, registers the RecipeManager as a listener and
 * adds the customrecipe command. On disable it saves the recipes and detaches the RecipeManager
 * from event handling.
 */
package me.valravan.custom.recipes;

import me.valravan.custom.recipes.command.RecipeEditorCommand;
import me.valravan.custom.recipes.enchantedVariant.EnchantedVariantRecipeManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.config.ConfigLoader;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomRecipeModule extends FluxAPIModule {

    private EnchantedVariantRecipeManager enchantedVariantRecipeManager;
    private RecipeManager recipeManager;

    public CustomRecipeModule(JavaPlugin plugin) {
        super(plugin);
    }

    public String getPrefix() {
        return "[Custom Recipe]";
    }

    @Override
    public void onEnable() {
        //Always register first!
        ConfigurationSerialization.registerClass(CraftingTableRecipe.class);

        // The enchanted-variant manager is created only once and survives a disable and enable
        // cycle, while the RecipeManager below is rebuilt on every enable.
        if (enchantedVariantRecipeManager == null) {
            enchantedVariantRecipeManager = new EnchantedVariantRecipeManager(plugin);
            FluxService.register(EnchantedVariantRecipeManager.class, enchantedVariantRecipeManager);
        }

        // The manager is published before loading. Loading has to come after the serialization
        // registration above, so that stored recipes come back as CraftingTableRecipe objects.
        recipeManager = new RecipeManager(plugin);
        FluxService.register(RecipeManager.class, recipeManager);

        // Load the recipes
        recipeManager.loadRecipes(FluxService.get(ConfigLoader.class));

        registerListener(recipeManager);

        // Register the command
        RecipeEditorCommand command = new RecipeEditorCommand(this);
        registerCommand("customrecipe", command);
    }

    @Override
    public void onDisable() {
        if (recipeManager != null) {
            recipeManager.saveRecipes(FluxService.get(ConfigLoader.class));
            // The manager is removed from the module's listener collection and from Bukkit's
            // handler lists, so the disabled manager stops receiving craft and click events.
            listeners.remove(recipeManager);

            HandlerList.unregisterAll(recipeManager);
        }
    }
}
