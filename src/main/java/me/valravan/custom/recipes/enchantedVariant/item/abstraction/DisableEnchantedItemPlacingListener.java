/*
 * Cancels a block placement when the item in hand carries a string under any key registered in
 * EnchantedItemRegistry; placements already cancelled elsewhere never reach the handler because of
 * ignoreCancelled.
 */
package me.valravan.custom.recipes.enchantedVariant.item.abstraction;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public final class DisableEnchantedItemPlacingListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();

        if (EnchantedItemRegistry.isNoPlaceItem(item)) {
            event.setCancelled(true);
        }
    }
}
