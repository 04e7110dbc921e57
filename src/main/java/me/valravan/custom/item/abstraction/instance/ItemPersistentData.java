/*
 * Stores an ItemInstance's id, version and data map in an ItemMeta's persistent data container,
 * under three keys in the plugin's namespace that ItemInstanceReader reads back. The data map is
 * written as JSON on every call, even when it is empty.
 */
package me.valravan.custom.item.abstraction.instance;

import me.valravan.custom.item.abstraction.util.JsonUtil;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class ItemPersistentData {

    /**
     * Static fields are set up in the order they appear, so this plugin lookup must stay above the
     * keys that are built from it.
     */
    private static final BazaarFlux bazaarFlux =
            FluxService.get(BazaarFlux.class);

    private ItemPersistentData() {}

    // =========================
    // NAMESPACED KEYS
    // =========================

    static final NamespacedKey ITEM_ID =
            new NamespacedKey(bazaarFlux, "item_id");

    static final NamespacedKey VERSION =
            new NamespacedKey(bazaarFlux, "item_version");

    static final NamespacedKey INSTANCE_DATA =
            new NamespacedKey(bazaarFlux, "item_data");

    // =========================
    // WRITE
    // =========================

    public static void write(ItemMeta meta, ItemInstance instance) {

        PersistentDataContainer pdc =
                meta.getPersistentDataContainer();

        pdc.set(ITEM_ID, PersistentDataType.STRING, instance.itemId());

        pdc.set(VERSION, PersistentDataType.INTEGER, instance.version());

        // The whole map is serialised each time and replaces any JSON already stored under this
        // key.
        String json = JsonUtil.toJson(instance.data());

        pdc.set(INSTANCE_DATA, PersistentDataType.STRING, json);
    }
}
