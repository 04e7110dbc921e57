/*
 * Gives each custom enchantment an id, a display name and a block-break hook that subclasses
 * implement. An item counts as enchanted when it carries the integer marker "enchantment_" + id
 * set to 1. Books from createBook and tools from applyTo carry the same marker, so isOn is true
 * for both. isBook and canApplyTo split the two cases.
 */
package me.valravan.custom.enchantment;

import java.util.ArrayList;
import java.util.List;

import me.valravan.fluxapi.util.UnItalic;
import me.valravan.fluxapi.util.itemdesign.ItemData;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** A custom enchantment, kept as a marker in the persistent data of a tool or of its book. */
public abstract class CustomEnchantment {

    private final String id;
    private final String name;

    protected CustomEnchantment(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Called when a block is broken with a tool carrying this enchantment. */
    public abstract void onBlockBreak(BlockBreakEvent event);

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOn(ItemStack item) {
        // A missing marker reads as the default 0, so items that were never enchanted are never
        // reported as enchanted.
        return item != null && ItemData.getInt(item, "enchantment_" + id, 0) == 1;
    }

    public boolean isBook(ItemStack item) {
        return item != null && item.getType() == Material.ENCHANTED_BOOK && isOn(item);
    }

    /** Tools (unstackable items) that do not carry this enchantment yet. */
    public boolean canApplyTo(ItemStack item) {
        // A max stack size of 1 is used as the test for a tool. Books are excluded even though
        // they carry the marker, and so are items already enchanted with this enchantment.
        return item != null && item.getType() != Material.ENCHANTED_BOOK
                && item.getType().getMaxStackSize() == 1 && !isOn(item);
    }

    public ItemStack createBook() {
        ItemStack book = new ItemOptions(Material.ENCHANTED_BOOK)
                .setName(Component.text(name + " Book", NamedTextColor.LIGHT_PURPLE))
                .setLore(LoreDesigner.createLore("<gray>Click this book onto a tool in your inventory to enchant it with <light_purple>" + name))
                .buildItemStack();
        // This is the same marker that applyTo sets, so isBook recognises the book.
        ItemData.setInt(book, "enchantment_" + id, 1);
        return book;
    }

    public void applyTo(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // Existing lore is copied into a new list so the enchantment line can be appended. Items
        // without lore start from an empty list.
        List<Component> lore = meta.lore() == null ? new ArrayList<>() : new ArrayList<>(meta.lore());
        lore.add(UnItalic.removeItalic(Component.text(name, NamedTextColor.GRAY)));
        meta.lore(lore);
        // The glint is forced on because the enchantment is not a vanilla one and would not show
        // the glint otherwise.
        meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
        ItemData.setInt(item, "enchantment_" + id, 1);
    }
}
