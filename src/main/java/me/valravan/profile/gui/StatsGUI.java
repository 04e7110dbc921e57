/*
 * Builds a five-row profile menu with the viewer's head at slot 4 and a shop button at slot 22,
 * both over a glass background. Clicking the head places a gold-ingot easter egg at slot 34. The
 * shop button opens a new ShopGUI for the clicker through openNext. update is empty, so after
 * buildContent the layout only changes through the head click.
 */
package me.valravan.profile.gui;

import me.valravan.economy.shop.ShopGUI;
import me.valravan.fluxapi.util.CustomHeadCreator;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class StatsGUI extends InventoryGUI {

    public Player player;

    public StatsGUI(Player p) {
        super("Stats", 45);
        this.player = p;

    }

    private void displayEasterEgg(Player clicker, ClickType type) {
        // The ingot is set straight into the slot without a redraw, so it appears as soon as the
        // head is clicked.
        setItem(34, createEasterEgg());
    }


    private ItemStack createEasterEgg() {
        return new ItemOptions(Material.GOLD_INGOT).setName(Component.text("Wow you found this!", NamedTextColor.YELLOW))
                .setLore(LoreDesigner.createLore("Actually i didn't even think you would see this! Congrats, this is an easter egg, if you found it, tell me and i will reward you!", "Actually i didn't even think", NamedTextColor.GRAY)).buildItemStack();
    }


    private ItemStack createPlayerHead() {
        // The head shows the player passed to the constructor, not whoever clicks it.
        return CustomHeadCreator.createCustomHead(player,
                Component.text("Your profile!", NamedTextColor.YELLOW),
                LoreDesigner.createLore("This shows your data, there is a lot to be added soon!", "This shows your data,", NamedTextColor.GRAY));
    }

    public void buildContent() {
        fillGlassPaneBackground();
        // Slot 4 is the middle of the top row, and slot 22 is the centre of the five-row grid.
        setItemWithClickAction(4, createPlayerHead(), this::displayEasterEgg);
        setItemWithClickAction(22, new ItemOptions(Material.DIAMOND).setName(Component.text("Shop", NamedTextColor.GOLD))
                .setLore(LoreDesigner.createLore("<dark_gray>Open the shop to trade your goods for coins!")).buildItemStack(), this::openShop);


    }

    private void openShop(Player clicker, ClickType click) {
        // A fresh ShopGUI is built for the clicker on every click.
        openNext(clicker, new ShopGUI(clicker));
    }


    public void update() {

    }
}
