/*
 * Connects inventory clicks and block breaks to the enchantments in EnchantmentRegistry. A click
 * that drops a matching book on a tool applies that enchantment. A block break runs the hook of
 * every enchantment on the main-hand tool. Both handlers run at HIGH priority and skip events that
 * were already cancelled.
 */
package me.valravan.custom.enchantment;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantmentListener implements Listener {

    /** A custom book on the cursor clicked onto a tool enchants the tool and is used up. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        ItemStack book = event.getCursor();
        ItemStack target = event.getCurrentItem();
        for (CustomEnchantment enchantment : EnchantmentRegistry.getEnchantments()) {
            // The first enchantment whose book is on the cursor and whose rules accept the clicked
            // item wins. Any other click passes through untouched.
            if (!enchantment.isBook(book) || !enchantment.canApplyTo(target)) continue;

            // Cancelling stops the normal click handling that would swap the cursor and the
            // clicked item.
            event.setCancelled(true);
            enchantment.applyTo(target);
            event.setCurrentItem(target);
            // Clearing the cursor uses up the whole cursor stack.
            event.setCursor(null);
            event.getWhoClicked().sendMessage(Component.text("Applied " + enchantment.getName() + "!", NamedTextColor.GREEN));
            return;
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        ItemStack tool = event.getPlayer().getInventory().getItemInMainHand();
        // The loop does not stop at a match, so a tool with several enchantments triggers each
        // one's hook for the same event.
        for (CustomEnchantment enchantment : EnchantmentRegistry.getEnchantments()) {
            if (enchantment.isOn(tool)) {
                enchantment.onBlockBreak(event);
            }
        }
    }
}
