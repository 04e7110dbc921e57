/*
 * Nodes form a command tree. Each node has a name, a description, an optional executor and tab
 * completer, and children keyed by lower-cased name in insertion order. CustomCommand walks the
 * tree through the package-private getters, so lookups ignore case while getName keeps the
 * spelling as given.
 */
package me.valravan.fluxapi.util.command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import org.bukkit.command.CommandSender;

// One (sub-)command: its handler gets the arguments that follow its name
public class CommandNode {
    private final String name;
    private final String description;
    /**
     * May be null; CustomCommand then shows help for this node instead of running anything.
     */
    private final BiConsumer<CommandSender, String[]> executor;
    private final Map<String, CommandNode> children = new LinkedHashMap<>();
    private BiFunction<CommandSender, String[], List<String>> tabCompleter;

    public CommandNode(String name, String description, BiConsumer<CommandSender, String[]> executor) {
        this.name = name;
        this.description = description;
        this.executor = executor;
    }

    public CommandNode registerSubCommand(String name, String description, BiConsumer<CommandSender, String[]> executor) {
        CommandNode node = new CommandNode(name, description, executor);
        addSubCommands(node);
        // Returns the new child rather than this node, so sub-commands can be added under it in
        // turn.
        return node;
    }

    public void addSubCommands(CommandNode... nodes) {
        for (CommandNode node : nodes) {
            // A child whose lower-cased name is already present replaces the earlier one and keeps
            // that one's place in the order.
            children.put(node.name.toLowerCase(Locale.ROOT), node);
        }
    }

    public void setTabCompleter(BiFunction<CommandSender, String[], List<String>> tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    BiConsumer<CommandSender, String[]> getExecutor() {
        return executor;
    }

    BiFunction<CommandSender, String[], List<String>> getTabCompleter() {
        return tabCompleter;
    }

    CommandNode getChild(String name) {
        // "Reload" and "reload" find the same child.
        return children.get(name.toLowerCase(Locale.ROOT));
    }

    Collection<CommandNode> getChildren() {
        return children.values();
    }
}
