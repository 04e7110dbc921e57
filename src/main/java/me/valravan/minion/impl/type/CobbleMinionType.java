/*
 * Defines the cobblestone minion: its id, display name, produced item, grey armor color, the
 * behavior that acts for it, and the level table built from "cobblestone.yml".
 */
package me.valravan.minion.impl.type;

import java.util.List;

import me.valravan.minion.api.MinionBehavior;
import me.valravan.minion.api.MinionLevel;
import me.valravan.minion.api.MinionLevelTable;
import me.valravan.minion.api.MinionType;
import me.valravan.minion.impl.behavior.CobbleMinionBehavior;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CobbleMinionType implements MinionType {
    private final MinionBehavior behavior;
    private final MinionLevelTable levelTable;

    /**
     * Behavior and level table are created once per instance here, and the getters then return
     * those same objects on every call.
     */
    public CobbleMinionType() {
        this.behavior = new CobbleMinionBehavior();
        this.levelTable = new MinionLevel("cobblestone.yml").create();
    }

    @Override
    public String getId() {
        // MinionCommand opens the level list menu with this same string.
        return "cobblestone";
    }

    @Override
    public String getName() {
        return "Cobblestone Minion";
    }

    @Override
    public ItemStack getProducedItem() {
        // Returns a new stack on each call, so callers may change it without affecting later
        // calls.
        return new ItemStack(Material.COBBLESTONE);
    }

    @Override
    public MinionBehavior getBehavior() {
        return behavior;
    }

    @Override
    public MinionLevelTable getLevelTable() {
        return levelTable;
    }

    @Override
    public List<MinionLevelTable> getAllLevelTables() {
        // Returns an empty immutable list, so the one table is reachable only through
        // getLevelTable.
        return List.of();
    }

    @Override
    public Color getArmorColor() {
        // Equal values on all three channels give a neutral grey, and 60 of 255 yields RGB(60, 60,
        // 60), a dark grey.
        int brightness = 60; // 0 (dark) to 255 (bright)
        return Color.fromRGB(brightness, brightness, brightness);
    }
}
