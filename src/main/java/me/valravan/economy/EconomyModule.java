/*
 * Sets up the economy feature on enable. It registers the ItemValues type, writes default
 * resources, builds the manager and its API wrapper, and publishes the API to FluxService. It then
 * loads the saved item values and adds the command, placeholders and join listener. On disable it
 * writes the item values back to the file and key they were loaded from, so changes made while the
 * server runs are kept.
 */
package me.valravan.economy;

import me.valravan.economy.api.EconomyAPI;
import me.valravan.economy.api.EconomyPlaceholder;
import me.valravan.economy.command.EcoCommand;
import me.valravan.economy.currency.EconomyManager;
import me.valravan.economy.listener.PlayerJoinListener;
import me.valravan.economy.shop.ItemValues;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.config.ConfigLoader;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.scoreboard.ScoreboardManager;
import me.valravan.tradeplugin.TradeModule;
import me.valravan.tradeplugin.api.TradePlaceholder;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

public class EconomyModule extends FluxAPIModule {

    private EconomyAPI economyAPI;
    private EconomyManager economyManager;
    private ScoreboardManager scoreboardManager;
    private final ConfigLoader loader;

    public EconomyModule(JavaPlugin plugin) {
        super(plugin);
        loader = new ConfigLoader(plugin);
    }

    @Override
    public String getPrefix() {return "[Bank]";}

    @Override
    public void onEnable() {

        // Registered before loadObject so that a saved entry tagged with the ItemValues alias can
        // be rebuilt into that class.
        ConfigurationSerialization.registerClass(ItemValues.class, "ItemValues");

        plugin.saveDefaultConfig();
        // Because replace is false, an existing scoreboards/default.yml is kept and only a missing
        // one is copied out of the jar.
        plugin.saveResource("scoreboards/default.yml", false);

        economyManager = new EconomyManager(); // Initialise core manager
        economyAPI     = new EconomyAPI(economyManager); // delegates to it

        // Register in FluxService for cross-module access
        FluxService.register(EconomyAPI.class, economyAPI);

        loader.getFile("economy/itemValues");
        ItemValues values = (ItemValues) loader.loadObject("economy/itemValues", "Item_values", ItemValues.class);

        // A null result falls back to a fresh ItemValues, so the manager is never handed null item
        // values.
        if (values == null) {
            values = new ItemValues();  // Fall back to defaults
            System.out.println("Why null??");
        }

        economyManager.setItemValues(values);

        scoreboardManager = new ScoreboardManager(this);

        // Register command
        registerCommand("eco", new EcoCommand(this));

        // Both expansions are registered only when PlaceholderAPI is running, since they extend
        // its classes.
        if (plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new EconomyPlaceholder(economyAPI).register();

            // Trade module reference
            new TradePlaceholder(FluxService.get(TradeModule.class)).register();
        }

        // Register listener
        registerListener(new PlayerJoinListener(scoreboardManager));
    }

    @Override
    public void onDisable() {
        unregisterAllListeners();

        // Uses the same path and root key as the load in onEnable; changing one without the other
        // would lose the saved values.
        loader.saveObject(
                "economy/itemValues",  // Path
                "Item_values",         // Root key
                economyManager.getItemValues() // The object to save
        );

    }

    public EconomyAPI getEconomyAPI() {
        return economyAPI;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }
}
