/*
 * Defines the redstone minion: its id, display name, produced item, red armor color, the behavior
 * that acts for it, and the level table built from "redstone.yml".
 */
package me.valravan.minion.impl.type;

import java.util.List;

import me.valravan.minion.api.MinionBehavior;
import me.valravan.minion.api.MinionLevel;
import me.valravan.minion.api.MinionLevelTable;
import me.valravan.minion.api.MinionType;
import me.valravan.minion.impl.behavior.RedstoneMinionBehavior;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class RedstoneMinionType implements MinionType {
    private final MinionBehavior behavior;
    private final MinionLevelTable levelTable;

    public RedstoneMinionType(){
        this.behavior = new RedstoneMinionBehavior();
        // Built once per instance and then returned by getLevelTable on every call.
        this.levelTable = new MinionLevel("redstone.yml").create();
    }

    @Override
    public String getId() {
        // This id is what gets stored in a minion item's type tag and used for lookups by id.
        return "redstone";
    }

    @Override
    public String getName() {
        return "Redstone Minion";
    }

    @Override
    public ItemStack getProducedItem() {
        // A new stack on every call, so callers may change it freely.
        return new ItemStack(Material.REDSTONE);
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
        // Returns an empty immutable list, so the level data is reachable only through
        // getLevelTable.
        return List.of();
    }

    @Override
    public Color getArmorColor() {
        // The red channel is full and green and blue are 25 each.
        return Color.fromRGB(255, 25, 25); // bright red
    }

}
