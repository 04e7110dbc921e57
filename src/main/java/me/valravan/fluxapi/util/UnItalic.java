/*
 * Turns off the italic decoration that item names and lore get by default. It works on one
 * component, on the name and lore of an item meta, or on a new gray text line.
 */
package me.valravan.fluxapi.util;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.inventory.meta.ItemMeta;

public final class UnItalic {
    private UnItalic() {}

    public static Component removeItalic(Component component) {
        // Italic is set explicitly to false rather than left unset, and an explicit value is what
        // overrides the default; a new component is returned.
        return component.decoration(TextDecoration.ITALIC, false);
    }

    // Removes the italic from the display name and every lore line; returns the same meta
    public static ItemMeta removeItalicFromMeta(ItemMeta meta) {
        Component name = meta.displayName();
        if (name != null) meta.displayName(removeItalic(name));
        List<Component> lore = meta.lore();
        // Every lore line is replaced and the new list is written back; a meta without lore is
        // left as it is.
        if (lore != null) meta.lore(lore.stream().map(UnItalic::removeItalic).toList());
        return meta;
    }

    public static Component text(String text) {
        return removeItalic(Component.text(text, NamedTextColor.GRAY));
    }
}
