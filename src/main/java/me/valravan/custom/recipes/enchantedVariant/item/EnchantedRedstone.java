/*
 * Defines the enchanted redstone variant: a redstone item with id "enchanted_redstone", a green
 * name and three lore lines, shown with an enchantment glint but no actual enchantments.
 * applyCustomizations runs inside the base class's single build of the stack, so the glint is part
 * of the stack the variant returns.
 */
package me.valravan.custom.recipes.enchantedVariant.item;

import java.util.List;

import me.valravan.custom.recipes.enchantedVariant.item.abstraction.EnchantedVariant;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantedRedstone extends EnchantedVariant{

    public EnchantedRedstone() {
        super(
                "enchanted_redstone",
                Component.text("Enchanted Redstone", NamedTextColor.GREEN),
                List.of(
                        Component.text("Collection Item", NamedTextColor.GRAY),
                        Component.text(""),
                        Component.text("UNCOMMON BLOCK", NamedTextColor.GREEN)
                ),
                Material.REDSTONE
        );
    }

    @Override
    protected void applyCustomizations(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        meta.setEnchantmentGlintOverride(true);
        // The edited meta is a copy and only takes effect once set back on the item.
        item.setItemMeta(meta);
    }
}
