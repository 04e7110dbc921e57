/*
 * Contract that each minion kind implements: its id, name, produced item, behavior, level tables
 * and armor color.
 */
package me.valravan.minion.api;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.inventory.ItemStack;

public interface MinionType 
{
    String getId();
    String getName();
    ItemStack getProducedItem(); 
    MinionBehavior getBehavior();
    MinionLevelTable getLevelTable();
    List<MinionLevelTable> getAllLevelTables();
    Color getArmorColor();
}
