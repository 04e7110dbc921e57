/*
 * Registers the admin and player subcommands under the root command "customItems" and routes each
 * one to a private handler. Each handler does its own sender check: operator status, being a
 * player, or a named permission. The handlers then call the item registry, the definition loader,
 * the migration service, the trigger handler registry or the module. Several checks fail silently,
 * so a sender without rights gets no reply.
 */
package me.valravan.custom.item.command;

import java.util.HashMap;

import me.valravan.custom.item.CustomItemModule;
import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.definition.ItemDefinitionLoader;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.custom.item.abstraction.migration.MigrationService;
import me.valravan.custom.item.abstraction.registry.CustomItemRegistry;
import me.valravan.custom.item.abstraction.registry.TriggerHandlerRegistry;
import me.valravan.custom.item.gui.CustomItemListViewer;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.main.BazaarFlux;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command tree for custom items; the command base class builds rootCommand from getRootCommand,
 * and createCommands attaches the subcommands to it.
 */
public class CustomItemCommand extends CustomCommand {

    public CustomItemCommand(CustomItemModule module) {
        super(module);
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("customItems", "Main Custom Item Command", null);
    }

    @Override
    public void createCommands() {
        // Each subcommand name is what players type after the root, and the method reference
        // receives the sender and the remaining arguments.
        rootCommand.registerSubCommand("getAll", "Get all custom items", this::getAllItems);
        rootCommand.registerSubCommand("reload", "Reload", this::reload);
        rootCommand.registerSubCommand("only_load", "Load the files from Storage", this::only_load_reload);
        rootCommand.registerSubCommand("migrateMe", "Migrate your inventory to the newest version", this::migrateInventory);
        rootCommand.registerSubCommand("gui", "Shows a GUI of all Items", this::showGUI);
        rootCommand.registerSubCommand("run_ability", "execute javascript abilities", this::run_ability);
        rootCommand.registerSubCommand("reload_translations", "Reload Translations", this::reload_translations);
    }


    /**
     * Only operators may reload translations; anyone else is ignored without a message.
     */
    private void reload_translations(CommandSender sender, String[] strings) {
        if (!sender.isOp())
            return;
        BazaarFlux plugin = FluxService.get(BazaarFlux.class);
        plugin.reloadTranslations();
    }

    /**
     * Runs a registered trigger handler by name as a test: args[0] must match a
     * TriggerHandlerRegistry key, and the sender must be an operator and a player.
     */
    private void run_ability(CommandSender sender, String[] args) {
        if (!sender.isOp() || !(sender instanceof Player p))
            return;
        // The context carries only the player, with every other field null, and the parameters are
        // empty, so a handler runs without an event or configured values.
        if (args.length > 0 && TriggerHandlerRegistry.exists(args[0]))
            TriggerHandlerRegistry.get(args[0]).execute(new AbilityContext(p, null, null, null, null), new ResolvedParams(new HashMap<>()));
        else sender.sendMessage(Component.text("That ability does not exist!"));
    }

    /**
     * Rebuilds the item registry straight from the stored definitions, without going through the
     * module's own reload.
     */
    private void only_load_reload(CommandSender sender, String[] strings) {
        if (sender.isOp()) {
            CustomItemRegistry.loadAllFromDefinitions(ItemDefinitionLoader.loadAll());
            sender.sendMessage(Component.text("Successfully loaded all Items", NamedTextColor.GREEN));
        }
    }

    /**
     * Any player may open the item list view; console senders are skipped.
     */
    private void showGUI(CommandSender sender, String[] strings) {
        if (sender instanceof Player p) {
            CustomItemListViewer view = new CustomItemListViewer(p);
            view.openWithListener(p);
        }
    }

    /**
     * Has no sender check of its own; any check is left to the module's reload method.
     */
    private void reload(CommandSender sender, String[] strings) {
        module.reload(sender);
    }

    /**
     * Needs the permission "custom.items.migrate"; the confirmation is sent after the call
     * whatever the migration did.
     */
    private void migrateInventory(CommandSender sender, String[] strings) {
        if (sender instanceof Player p) {
            if (!sender.hasPermission("custom.items.migrate"))
                return;
            new MigrationService().migratePlayer(p);
            p.sendMessage("Attempted to migrate your inventory to the newest version");
        }
    }

    /**
     * Needs the permission "custom.items" and a player sender, then delegates to the overload
     * below.
     */
    private void getAllItems(CommandSender sender, String[] strings) {
        if (sender instanceof Player p) {
            if (!p.hasPermission("custom.items"))
                return;
            getAllItems(p);
        }
    }

    /**
     * Gives one freshly built stack per registered definition; Bukkit's addItem returns what did
     * not fit, and that return value is ignored here, so items beyond a full inventory are not
     * handed out.
     */
    private void getAllItems(Player player) {
        for (ItemDefinition definition : CustomItemRegistry.getAll()) {
            ItemInstance instance = new ItemInstance(definition);
            player.getInventory().addItem(instance.buildItemStack());
        }
    }
}
