/*
 * A three-row yes/no screen. Confirm runs the callback with the clicking player and then goes back
 * to the previous screen, cancel goes back without calling it, and all other slots get the gray
 * pane filler.
 */
package me.valravan.fluxapi.util.gui;

import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ConfirmationMenu extends InventoryGUI {
    private final Consumer<Player> onConfirm;

    public ConfirmationMenu(String title, Consumer<Player> onConfirm) {
        super(title, 27);
        this.onConfirm = onConfirm;
    }

    @Override
    public void buildContent() {
        // Slots 11 and 15 lie in the middle row, two columns either side of the centre slot 13.
        setItemWithClickAction(11, button(Material.GREEN_WOOL, Component.text("Confirm", NamedTextColor.GREEN)), (player, click) -> {
            onConfirm.accept(player);
            // the callback may have navigated away already
            if (InventoryManager.getOpenGUI(player.getUniqueId()) == this) openPrevious(player);
        });
        setItemWithClickAction(15, button(Material.RED_WOOL, Component.text("Cancel", NamedTextColor.RED)),
                (player, click) -> openPrevious(player));
        // Called last because it fills only the slots the buttons left empty.
        fillGlassPaneBackground();
    }

    @Override
    public void update() {
    }
}
