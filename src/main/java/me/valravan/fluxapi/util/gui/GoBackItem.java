/*
 * Makes an arrow item named "Go Back" in red without italics; InventoryGUI.setBackButton places it
 * and binds it to opening the previous screen.
 */
package me.valravan.fluxapi.util.gui;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GoBackItem extends ItemStack {

    public GoBackItem() {
        super(Material.ARROW);
        ItemMeta meta = getItemMeta();
        meta.displayName(Component.text("Go Back", NamedTextColor.RED).decoration(TextDecoration.ITALIC, false));
        setItemMeta(meta);
    }
}
