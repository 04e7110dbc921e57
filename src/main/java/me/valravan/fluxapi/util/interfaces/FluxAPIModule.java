/*
 * Base for one feature module of a plugin. Subclasses supply a message prefix and the onEnable and
 * onDisable hooks. The helpers bind a CustomCommand to a command declared in plugin.yml and
 * register listeners, which are remembered so they can be removed together. reload runs onDisable
 * and then onEnable, and reports back to the sender.
 */
package me.valravan.fluxapi.util.interfaces;

import java.util.ArrayList;
import java.util.List;

import me.valravan.fluxapi.util.command.CustomCommand;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class FluxAPIModule {
    protected final JavaPlugin plugin;
    /**
     * Tracks only the listeners added through registerListener.
     */
    protected final List<Listener> listeners = new ArrayList<>();

    public FluxAPIModule(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public abstract String getPrefix();

    public abstract void onEnable();

    public abstract void onDisable();

    // Binds the command declared in plugin.yml
    protected void registerCommand(String name, CustomCommand command) {
        PluginCommand pluginCommand = plugin.getCommand(name);
        // getCommand gives null for a name missing from plugin.yml; the module then runs without
        // that command and only logs a warning.
        if (pluginCommand == null) {
            plugin.getLogger().warning(getPrefix() + " Command /" + name + " is not declared in plugin.yml");
            return;
        }
        pluginCommand.setExecutor(command);
        // One object handles both running and completion because CustomCommand implements
        // TabExecutor.
        pluginCommand.setTabCompleter(command);
    }

    protected void registerListener(Listener listener) {
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
        listeners.add(listener);
    }

    protected void unregisterAllListeners() {
        // Each listener is removed from every event and the list is emptied, so listeners
        // registered again later are not tracked twice.
        listeners.forEach(HandlerList::unregisterAll);
        listeners.clear();
    }

    public void sendText(Audience audience, Component text) {
        audience.sendMessage(Component.text(getPrefix() + " ", NamedTextColor.GOLD).append(text));
    }

    public void reload(CommandSender sender) {
        // onDisable runs first so onEnable starts from a torn-down state; listeners it registers
        // are not doubled if onDisable unregisters them.
        onDisable();
        onEnable();
        sendText(sender, Component.text("Reloaded.", NamedTextColor.GREEN));
    }
}
