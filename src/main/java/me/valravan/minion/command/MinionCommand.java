/*
 * Registers the "minion" command tree with four subcommands, one of which has a nested
 * "cobblestone" child. Each subcommand routes to a handler that opens an inventory menu, hands out
 * items, reloads the module, or stops every placed minion. Handlers that give items or open menus
 * act only when the sender is a player and do nothing for the console.
 */
package me.valravan.minion.command;

import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.minion.MinionModule;
import me.valravan.minion.manager.MinionManager;
import me.valravan.minion.ui.minionList.MinionLevelListMenu;
import me.valravan.minion.ui.minionList.MinionListMenu;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MinionCommand extends CustomCommand {
    private final MinionModule module;

    public MinionCommand(MinionModule minionModule) {
        super(minionModule);
        this.module = minionModule;
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("minion", "Main minion command", null);
    }

    @Override
    public void createCommands() {
        // Handlers are bound as method references, so each subcommand name maps to the private
        // method of the same purpose below.
        registerSubCommand("all", "get all minions", this::getAll);
        registerSubCommand("reload", "reload", this::reload);
        registerSubCommand("removeAll", "remove all minions", this::removeAll);


        // The returned node is kept so the cobblestone child can be attached under it, making
        // "/minion menu cobblestone" reach showCobbleMenu.
        CommandNode menu = registerSubCommand(
                "menu",
                "See all minion types in a GUI",
                this::showMenu
        );
        CommandNode cobble = new CommandNode("cobblestone", "See all cobblestone minions", this::showCobbleMenu);

        menu.addSubCommands(cobble);
    }

    private void showCobbleMenu(CommandSender sender, String[] args) {
        if (sender instanceof Player p) {
            // The string must match the id that CobbleMinionType returns from getId.
            InventoryManager.openFor(p, new MinionLevelListMenu("cobblestone"));
        }
    }

    private void showMenu(CommandSender sender, String[] args) {
        // Any extra argument suppresses the overview menu.
        if (args.length == 0 && sender instanceof Player p) {
            InventoryManager.openFor(p, new MinionListMenu());
        }
    }


    private void removeAll(CommandSender sender, String[] args) {
        // Runs for any sender, including the console, since no player check is made.
        MinionManager.stopAndUnregisterAll();
    }

    private void reload(CommandSender sender, String[] args) {
        module.reload();
    }

    private void getAll(CommandSender sender, String[] args) {
        if (sender instanceof Player p) {

            // The leftovers map that addItem returns for a full inventory is not used, so items
            // that do not fit are not given.
            for (ItemStack minion : module.getAllMinions()) {
                p.getInventory().addItem(minion);
            }
        }
    }

}
