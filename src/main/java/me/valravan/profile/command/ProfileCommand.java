/*
 * Defines the /profile command. With no subcommand it opens a StatsGUI for the sending player, and
 * "reload" asks the owning module to reload.
 */
package me.valravan.profile.command;

import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.profile.gui.StatsGUI;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ProfileCommand extends CustomCommand {
    public ProfileCommand(FluxAPIModule module) {
        super(module);
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("profile", "base command", this::showProfile);
    }

    @Override
    public void createCommands() {
        registerSubCommand("reload", "Reloads the profile module", this::reload);
    }

    private void reload(CommandSender sender, String[] args) {
        module.reload(sender);
    }

    private void showProfile(CommandSender sender, String[] args) {
        // Console and other non-player senders get no response, since the GUI needs a player to
        // open for.
        if (!(sender instanceof Player p)) return;
        StatsGUI stats = new StatsGUI(p);
        InventoryManager.openFor(p, stats);
    }
}
