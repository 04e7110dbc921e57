/*
 * A small builder for menu items: give a material and, optionally, a name and lore, and
 * buildItemStack makes a new stack whose name and lore carry no default italics.
 */
package me.valravan.fluxapi.util.itemdesign;

import java.util.List;

import me.valravan.fluxapi.util.UnItalic;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemOptions {
    private final Material material;
    private Component name;
    private List<Component> lore;

    public ItemOptions(Material material) {
        this.material = material;
    }

    public ItemOptions setName(Component name) {
        this.name = name;
        return this;
    }

    public ItemOptions setLore(List<Component> lore) {
        this.lore = lore;
        return this;
    }

    /**
     * Every call makes a new stack from the current settings, so one builder can produce many
     * items.
     */
    public ItemStack buildItemStack() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Parts that were never set are left off the meta rather than cleared.
        if (name != null) meta.displayName(name);
        if (lore != null) meta.lore(lore);
        item.setItemMeta(UnItalic.removeItalicFromMeta(meta));
        return item;
    }
}
