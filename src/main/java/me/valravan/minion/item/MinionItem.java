/*
 * Builds minion items as custom player heads with a blue name, grey lore showing the level's
 * action interval and storage, and two persistent-data tags holding the type id and the level. It
 * also reads those tags back from items. Keys are created once per instance from the plugin
 * obtained through FluxService, and NamespacedKey compares by namespace and key, so tags written
 * by one instance can be read by another.
 */
package me.valravan.minion.item;

import java.util.ArrayList;
import java.util.List;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.CustomHeadCreator;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.fluxapi.util.lang.RomanNumbers;
import me.valravan.main.BazaarFlux;
import me.valravan.minion.api.MinionType;
import me.valravan.minion.registry.MinionRegistry;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class MinionItem {
    /**
     * Namespaced under the plugin as "minion_type" and holds type.getId() as a string; levelKey
     * below holds the level as an integer.
     */
    private final NamespacedKey typeKey;
    private final NamespacedKey levelKey;

    public MinionItem() {
        BazaarFlux plugin = FluxService.get(BazaarFlux.class);
        this.typeKey = new NamespacedKey(plugin, "minion_type");
        this.levelKey = new NamespacedKey(plugin, "minion_level");
    }

    /**
     * Resolves the id through MinionRegistry, so an unregistered id passes a null type on and the
     * overload below then fails on type.getName().
     */
    public ItemStack create(String typeId, int level, String texture) {
        MinionType type = MinionRegistry.get(typeId);
        return create(type,level,texture);
    }

    /**
     * Precondition: level must exist in the type's level table, since both stat lines call
     * get(level) and use the result without a null check. For example, a type named "Cobblestone
     * Minion" at level 3 is named "Cobblestone Minion" followed by the Roman form of 3 that
     * RomanNumbers gives.
     */
    public ItemStack create(MinionType type, int level, String texture) {

                Component minionName = UnItalic.removeItalic(
                        Component.text(type.getName() + " " + RomanNumbers.intToRoman(level), NamedTextColor.BLUE)
                );

        List<Component> lore = new ArrayList<>();

        lore.add(UnItalic.removeItalic(Component.text("Place this minion and it will start ", NamedTextColor.GRAY)));
        lore.add(UnItalic.text("generating and mining " + type.getName() + "!"));
        lore.add(UnItalic.text("Requires an open area."));
        lore.add(UnItalic.text("Minions also work when you are offline!"));

        // An empty component serves as a blank separator line between the description and the
        // stats.
        lore.add(Component.text(""));
        lore.add(UnItalic.removeItalic(Component.text("Time Between Actions: ", NamedTextColor.GRAY)
                .append(Component.text(type.getLevelTable().get(level).getTimeBetweenActions(), NamedTextColor.GREEN))
        ));
        lore.add(UnItalic.removeItalic(Component.text("Max Storage: ", NamedTextColor.GRAY)
                .append(Component.text(type.getLevelTable().get(level).getMaxStorageItems(), NamedTextColor.YELLOW))
        ));

        ItemStack head = CustomHeadCreator.createCustomHead(
                texture,
                minionName,
                lore
        );

        // The meta is edited and then written back with setItemMeta; getItemMeta hands out a copy,
        // so without the write-back the tags would not reach the item.
        ItemMeta meta = head.getItemMeta();

        meta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, type.getId());
        meta.getPersistentDataContainer().set(levelKey, PersistentDataType.INTEGER, level);

        head.setItemMeta(meta);
        return head;
    }

    /**
     * Returns null when the item has no type tag; getItemMeta is used directly, so an item without
     * meta fails here instead.
     */
    public String getTypeId(ItemStack item) {
        return item.getItemMeta()
                .getPersistentDataContainer()
                .get(typeKey, PersistentDataType.STRING);
    }

    /**
     * The tag is read as an Integer and unboxed to int, so an item without a level tag throws
     * NullPointerException, which MinionListener catches before it ignores the click.
     */
    public int getLevel(ItemStack item) {
        return item.getItemMeta()
                .getPersistentDataContainer()
                .get(levelKey, PersistentDataType.INTEGER);
    }

}
