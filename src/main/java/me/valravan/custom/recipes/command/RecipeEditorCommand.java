/*
 * Defines a "customrecipe" command with two subcommands: "gui" opens a recipe browser inventory
 * for the sending player, and "restart" passes the sender to the owning module's reload.
 * Subcommands are bound in createCommands to the private handlers below by method reference.
 */
package me.valravan.custom.recipes.command;

import me.valravan.custom.recipes.gui.RecipeBrowserGUI;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RecipeEditorCommand extends CustomCommand {

    public RecipeEditorCommand(FluxAPIModule module) {
        super(module);
    }

    public CommandNode getRootCommand() {
        return new CommandNode("customrecipe", "base cmd", null);
    }

    public void createCommands() {
        registerSubCommand("gui", "displays a neat UI",this::showGUI);
        registerSubCommand("restart", "Restart the module", this::reload);
    }

    private void reload(CommandSender sender, String[] strings){
        module.reload(sender);
    }

    private void showGUI(CommandSender sender, String[] strings){
        // Console and other non-player senders get no response, since the browser inventory needs
        // a player to open for.
        if(sender instanceof Player player){
            InventoryManager.openFor(player, new RecipeBrowserGUI(player));
        }
    }

}
