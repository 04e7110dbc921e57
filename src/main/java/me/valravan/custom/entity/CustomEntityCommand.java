/*
 * Builds the custommobs command tree: a root with no handler and spawn, edit and reload
 * subcommands, each bound to a method here. Spawn takes a registry key from the first argument and
 * spawns that mob at the sender's position, and tab completion offers the registry keys.
 */
package me.valravan.custom.entity;

import java.util.List;

import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;

public class CustomEntityCommand extends CustomCommand {
    public CustomEntityCommand(FluxAPIModule module) {
        super(module);
    }

    @Override
    public CommandNode getRootCommand() {
        return new CommandNode("custommobs", "Base Command", null);
    }

    @Override
    public void createCommands() {
        CommandNode spawn = new CommandNode("spawn", "Spawn a custom mob", this::spawn);
        spawn.setTabCompleter(this::getAllCustomMobs);
        rootCommand.addSubCommands(
                spawn,
                new CommandNode("edit", "Edit the custom mobs", this::edit),
                new CommandNode("reload", "Reload the Module", this::reload)
        );
    }

    private void reload(CommandSender sender, String[] args) {
        module.reload(sender);
    }

    /**
     * Only living senders, such as players, can spawn, and other senders get no reply. A missing
     * argument (index out of range) and an unknown key (a null mob whose spawn call then throws)
     * both land in the catch and send the red error message.
     */
    private void spawn(CommandSender sender, String[] args) {
        if (sender instanceof LivingEntity living) {
            try {
                CustomMob entity = CustomMobRegistry.getCustomMob(args[0]);
                entity.spawn(living.getLocation());
            } catch (Exception e) {
                sender.sendMessage(LoreDesigner.createSingle("<red>Invalid Custom Entity!"));
            }
            return;
        }
    }

    /**
     * Suggests every key the mobs were registered under, such as test_zombie, whatever has been
     * typed so far.
     */
    private List<String> getAllCustomMobs(CommandSender sender, String[] args) {
        return CustomMobRegistry.getRegisteredMobs().keySet().stream().toList();
    }

    private void edit(CommandSender sender, String[] args) {

    }
}
