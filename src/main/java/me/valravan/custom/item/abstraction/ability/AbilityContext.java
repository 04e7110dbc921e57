/*
 * Bundles what an ability handler gets for one activation: player, item instance and stack, firing
 * event, and trigger.
 */
package me.valravan.custom.item.abstraction.ability;

import me.valravan.custom.item.abstraction.instance.ItemInstance;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public record AbilityContext(Player player, ItemInstance itemInstance, ItemStack itemStack, Event event, CustomItemTrigger trigger) {
}
