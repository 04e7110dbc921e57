/*
 * Wires up the custom item feature as a plugin module. On enable it registers the trigger enums,
 * binds built-in handlers and scripts from custom/scripts to string ids, points the definition
 * loader at custom/items, loads every definition into the item registry, and registers two
 * listeners and the customItems command. Triggers and handlers are registered before definitions
 * load, and ItemData gets the FluxAPI service before the registry is filled. On disable the whole
 * registry goes back to the loader to be saved, and the listeners are dropped.
 */
package me.valravan.custom.item;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.valravan.custom.block.RegeneratingBlockListener;
import me.valravan.custom.item.abstraction.ability.AbilityScript;
import me.valravan.custom.item.abstraction.definition.ItemDefinitionLoader;
import me.valravan.custom.item.abstraction.registry.CustomItemRegistry;
import me.valravan.custom.item.abstraction.registry.TriggerHandlerRegistry;
import me.valravan.custom.item.abstraction.registry.TriggerRegistry;
import me.valravan.custom.item.abstraction.triggers.AbilityTrigger;
import me.valravan.custom.item.abstraction.triggers.EntityTrigger;
import me.valravan.custom.item.abstraction.triggers.FishingRodTrigger;
import me.valravan.custom.item.command.CustomItemCommand;
import me.valravan.custom.item.concrete.ability.CancelTrigger;
import me.valravan.custom.item.concrete.ability.ClaimToolTrigger;
import me.valravan.custom.item.concrete.ability.HyperionTrigger;
import me.valravan.custom.item.concrete.ability.RegeneratingBlockTrigger;
import me.valravan.custom.item.concrete.ability.RollingDiceTrigger;
import me.valravan.custom.item.concrete.ability.SackTrigger;
import me.valravan.custom.item.concrete.ability.SnowBallShooterTrigger;
import me.valravan.custom.item.concrete.ability.TestTriggerHandler;
import me.valravan.custom.item.listener.CustomItemListener;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.fluxapi.util.itemdesign.ItemData;

import org.bukkit.plugin.java.JavaPlugin;

public class CustomItemModule extends FluxAPIModule {
    public CustomItemModule(JavaPlugin plugin) {
        super(plugin);
    }

    /**
     * Binds each built-in handler to a fixed id through registerIfAbsent, while script handlers
     * below go through register.
     */
    private void registerAbilities() {
        TriggerHandlerRegistry.registerIfAbsent("test_handler", new TestTriggerHandler());
        TriggerHandlerRegistry.registerIfAbsent("rolling_dice", new RollingDiceTrigger());
        TriggerHandlerRegistry.registerIfAbsent("claim_tool", new ClaimToolTrigger());
        TriggerHandlerRegistry.registerIfAbsent("cancel", new CancelTrigger());
        TriggerHandlerRegistry.registerIfAbsent("hyperion", new HyperionTrigger());
        TriggerHandlerRegistry.registerIfAbsent("regenerating_block", new RegeneratingBlockTrigger());

        TriggerHandlerRegistry.registerIfAbsent("sack", new SackTrigger());
        TriggerHandlerRegistry.registerIfAbsent("snowball", new SnowBallShooterTrigger());

    }

    /**
     * Each entry of the scripts folder becomes one AbilityScript whose id is the full file name
     * with its extension, so dash.js is registered as "dash.js". The lines are rejoined with
     * newlines to rebuild the source text.
     */
    private void registerScriptAbilities() {
        File scriptsDir = new File(plugin.getDataFolder(), "custom/scripts");
        // mkdirs returns false when the folder already exists, so this is logged only when the
        // folder is first created.
        if (scriptsDir.mkdirs()) {
            plugin.getLogger().info(getPrefix() + " Successfully created scripts directory.");
        }

        File[] script_files = scriptsDir.listFiles();

        // listFiles gives null if the path is not a directory or cannot be read, and then no
        // scripts are registered.
        if (script_files != null) {
            for (File file : script_files) {
                try {
                    List<String> lines = Files.readAllLines(file.toPath());
                    String one_line = String.join("\n", lines);

                    AbilityScript script = new AbilityScript(one_line);
                    TriggerHandlerRegistry.register(file.getName(), script);
                    plugin.getLogger().info(getPrefix() + " Successfully registered ability from script: " + file.getName());
                } catch (Exception e) {
                    // Any failure, such as a subdirectory that readAllLines cannot read, only logs
                    // a warning, and the loop goes on with the next file.
                    plugin.getLogger().warning(getPrefix() + " Error reading script inside file: " + file.getName());
                }


            }
        }
    }

    public String getPrefix() {
        return "[CustomItemModule]";
    }

    @Override
    public void onEnable() {
        File itemsDir = new File(plugin.getDataFolder(), "custom/items");
        // Only when custom/items is missing is the bundled claim_tool.yml copied out as a sample,
        // and false means an existing file is never overwritten.
        if (!itemsDir.exists()) plugin.saveResource("custom/items/claim_tool.yml", false);
        TriggerRegistry.registerAll(FishingRodTrigger.values());
        TriggerRegistry.registerAll(AbilityTrigger.values());
        TriggerRegistry.registerAll(EntityTrigger.values());

        registerAbilities();
        registerScriptAbilities();

        ItemDefinitionLoader.init(itemsDir);
        ItemData.init(FluxService.get(FluxAPI.class));

        CustomItemRegistry.loadAllFromDefinitions(ItemDefinitionLoader.loadAll());

        registerListener(new CustomItemListener());
        registerListener(new RegeneratingBlockListener());


        registerCommand("customItems", new CustomItemCommand(this));
    }

    @Override
    public void onDisable() {
        // Everything currently in the registry is written back through the definition loader
        // before the listeners are removed.
        ItemDefinitionLoader.saveAll(CustomItemRegistry.getAll());
        unregisterAllListeners();
    }

}
