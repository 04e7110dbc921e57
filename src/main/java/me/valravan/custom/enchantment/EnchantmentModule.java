/*
 * Enchantment module that wires one custom enchantment into the program. On enable it adds the
 * replenish enchantment to the shared registry, registers the give-book command and registers one
 * listener with Bukkit. On disable it unregisters that same listener.
 */
package me.valravan.custom.enchantment;

import me.valravan.custom.enchantment.command.GiveCustomBookCommand;
import me.valravan.custom.enchantment.tools.ReplenishEnchantment;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class EnchantmentModule extends FluxAPIModule {
    /**
     * Kept so onDisable can unregister exactly the handlers that onEnable registered.
     */
    private EnchantmentListener listener;

    public EnchantmentModule(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getPrefix() {
        return "[Enchantment]";
    }

    @Override
    public void onEnable() {
        EnchantmentRegistry.add(new ReplenishEnchantment());
        listener = new EnchantmentListener();
        registerCommand("givecustombook", new GiveCustomBookCommand(this));
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    @Override
    public void onDisable() {
        HandlerList.unregisterAll(listener);
    }
}
