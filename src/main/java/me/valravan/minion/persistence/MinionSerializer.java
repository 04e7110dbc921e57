/*
 * Converts a placed minion to and from a flat YAML configuration: id, owner, type id, level, stand
 * location, helmet, last action time and an inventory section. Loading rebuilds the minion through
 * its constructor, which spawns its armor stand. It then replaces the default inventory with the
 * stored one when that section is present.
 */
package me.valravan.minion.persistence;

import java.util.UUID;

import me.valravan.minion.api.MinionType;
import me.valravan.minion.registry.MinionRegistry;
import me.valravan.minion.runtime.MinionInventory;
import me.valravan.minion.runtime.PlacedMinion;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class MinionSerializer {

    // SAVE
    public static void serialize(PlacedMinion minion, YamlConfiguration cfg) {
        cfg.set("uuid", minion.getMinionId().toString());
        cfg.set("owner", minion.getOwnerId().toString());
        cfg.set("type", minion.getType().getId());
        cfg.set("level", minion.getLevel());
        // Stores the armor stand's current location, which deserialize passes back as the
        // placement location.
        cfg.set("location", minion.getLocation());
        cfg.set("helmet", minion.getHelmetItem());

        cfg.set("state.lastAction", minion.getState().getLastActionTimestamp());

        ConfigurationSection invSec = cfg.createSection("inventory");
        minion.getInventory().serialize(invSec);
    }

    // LOAD
    public static PlacedMinion deserialize(YamlConfiguration cfg) {

        // A missing uuid or owner key makes UUID.fromString throw. An unregistered type id leaves
        // type null, so type.getArmorColor() in the constructor call throws; loadAll catches both
        // per file.
        UUID minionId = UUID.fromString(cfg.getString("uuid"));
        UUID ownerId = UUID.fromString(cfg.getString("owner"));
        MinionType type = MinionRegistry.get(cfg.getString("type"));
        int level = cfg.getInt("level");
        Location location = cfg.getLocation("location");
        ItemStack helmet = cfg.getItemStack("helmet");

        PlacedMinion minion = new PlacedMinion(
                minionId, ownerId, type, level, location, helmet, type.getArmorColor()
        );
        minion.getState().setLastActionTimestamp(cfg.getLong("state.lastAction"));

        // Inventory
        ConfigurationSection invSec = cfg.getConfigurationSection("inventory");
        // Without an inventory section, the minion keeps the empty inventory sized from its level
        // table.
        if (invSec != null) {
            minion.setInventory(MinionInventory.deserialize(invSec));
        }
        return minion;
    }
}
