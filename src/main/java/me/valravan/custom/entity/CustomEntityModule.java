/*
 * Custom-mob module. On enable it registers the event listener, starts the indicator countdown,
 * and registers two sample mobs and the custommobs command. On disable it removes every damage
 * indicator still alive and unregisters the listeners.
 */
package me.valravan.custom.entity;

import java.util.List;

import me.valravan.fluxapi.util.interfaces.FluxAPIModule;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomEntityModule extends FluxAPIModule {
    public CustomEntityModule(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getPrefix() {
        return "[Custom Mobs]";
    }

    @Override
    public void onEnable() {
        registerListener(new CustomEntityListener());
        TrackedMobsRegistry.getIndicators(); // starts the indicator countdown while the plug-in is enabled
        // A squid carrying a zombie as its custom passenger. A spawn chance of 0.0 passes the roll
        // in onEntitySpawn only when Math.random returns exactly 0, so in practice this mob
        // appears through the spawn command.
        CustomMobRegistry.registerCustomMob("test_zombie", new CustomMob("<blue>Zombie?", 1.0, 0.0, EntityType.SQUID, null, null, null).withFireImmunity().withPassenger(new CustomMob("<red>IDK", 1.0, 0.0, EntityType.ZOMBIE, null, null, null).withFireImmunity().withDrownImmunity()));
        // With a chance of 100.0, every guardian that spawns becomes this mob. On death the shard
        // drops 20% of the time and the dye 0.3%, one of each.
        CustomMobRegistry.registerCustomMob("test_guardian", new CustomMob("<blue>Sea Creature?", 1.0, 100.0, EntityType.GUARDIAN, List.of(new LootItem(new ItemOptions(Material.PRISMARINE_SHARD).setName(Component.text("HOLY SHARD!")).buildItemStack(), 20.0), new LootItem(new ItemOptions(Material.GREEN_DYE).setName(Component.text("Legendary Dye")).buildItemStack(), 0.3)), null, null));
        registerCommand("custommobs", new CustomEntityCommand(this));
    }

    @Override
    public void onDisable() {
        TrackedMobsRegistry.getIndicators().forEach((entity,indicator) -> entity.remove());
        unregisterAllListeners();
    }
}
