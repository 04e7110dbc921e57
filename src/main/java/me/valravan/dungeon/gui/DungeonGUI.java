package me.valravan.dungeon.gui;

import me.valravan.fluxapi.util.gui.InventoryGUI;

public class DungeonGUI extends InventoryGUI {

    public DungeonGUI() {
        // 4 * 9 = 36 slots, since each inventory row is nine slots wide.
        super("Dungeon Browser", 4 * 9); // 4 rows
    }

    @Override
    public void buildContent() {
        fillGlassPaneBackground();  // Re-use from base class
        // The bottom row spans slots 27 to 35, so 31 is its middle.
        setCloseButton(31);         // Center bottom slot for close button
    }

    public void update() {

    }
}
