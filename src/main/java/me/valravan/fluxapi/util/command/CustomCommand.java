/*
 * Dispatches a Bukkit command through a CommandNode tree. onCommand follows argument words down
 * matching children and runs the deepest node's executor with the remaining arguments; if that
 * node has no executor, it lists the node's children instead. onTabComplete does the same walk but
 * stops before the last word, then suggests child names matching it together with any results from
 * the node's completer. Subclasses supply the root in getRootCommand and add children in
 * createCommands.
 */
package me.valravan.fluxapi.util.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public abstract class CustomCommand implements TabExecutor {
    protected final FluxAPIModule module;
    protected CommandNode rootCommand;

    public CustomCommand(FluxAPIModule module) {
        this.module = module;
        // Runs inside the constructor, before subclass field initialisers, so getRootCommand and
        // createCommands must not rely on them. rootCommand is set first because
        // registerSubCommand in createCommands uses it.
        this.rootCommand = getRootCommand();
        createCommands();
    }

    public abstract CommandNode getRootCommand();

    public abstract void createCommands();

    protected CommandNode registerSubCommand(String name, String description, BiConsumer<CommandSender, String[]> executor) {
        return rootCommand.registerSubCommand(name, description, executor);
    }

    protected void reload() {
        module.onDisable();
        module.onEnable();
    }

    protected void sendHelp(CommandSender sender) {
        sendHelp(sender, rootCommand, "/" + rootCommand.getName());
    }

    /**
     * Shows one level only: the node's description, then each direct child prefixed with the path
     * typed so far.
     */
    private void sendHelp(CommandSender sender, CommandNode node, String path) {
        sender.sendMessage(Component.text(node.getDescription(), NamedTextColor.GOLD));
        for (CommandNode child : node.getChildren()) {
            sender.sendMessage(Component.text(path + " " + child.getName(), NamedTextColor.YELLOW)
                    .append(Component.text(" - " + child.getDescription(), NamedTextColor.GRAY)));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        CommandNode node = rootCommand;
        int depth = 0;
        // Example: args "admin reset Steve" with children admin then reset stops at depth 2, so
        // reset's executor gets ["Steve"]; the first unknown word stops the walk.
        while (depth < args.length && node.getChild(args[depth]) != null) {
            node = node.getChild(args[depth++]);
        }
        if (node.getExecutor() == null) {
            // Rebuilds the path from the label the player used and the matched words, e.g. "/fx
            // admin".
            String path = "/" + label + (depth > 0 ? " " + String.join(" ", Arrays.copyOfRange(args, 0, depth)) : "");
            sendHelp(sender, node, path);
        } else {
            node.getExecutor().accept(sender, Arrays.copyOfRange(args, depth, args.length));
        }
        // Always true, so Bukkit never prints the usage text from plugin.yml.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        CommandNode node = rootCommand;
        int depth = 0;
        // Stops one word early because the last word is still being typed: for "admin re" the walk
        // ends at admin and "re" is completed.
        while (depth < args.length - 1 && node.getChild(args[depth]) != null) {
            node = node.getChild(args[depth++]);
        }
        String[] rest = Arrays.copyOfRange(args, depth, args.length);
        List<String> result = new ArrayList<>();
        // Child names are offered only for the word directly after the node; further arguments
        // rely on the completer alone.
        if (rest.length == 1) {
            String typed = rest[0].toLowerCase(Locale.ROOT);
            for (CommandNode child : node.getChildren()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) result.add(child.getName());
            }
        }
        // The completer receives the remaining arguments, including the partly typed last word.
        if (node.getTabCompleter() != null) result.addAll(node.getTabCompleter().apply(sender, rest));
        return result;
    }
}
