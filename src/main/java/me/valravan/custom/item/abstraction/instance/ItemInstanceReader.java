/*
 * Rebuilds an unresolved ItemInstance from an ItemStack's persistent data, using the keys that
 * ItemPersistentData writes. It returns null for a null stack, a stack without meta, or one
 * missing its id or version. A null result therefore means the stack carries no such record.
 */
package me.valravan.custom.item.abstraction.instance;

import java.util.Map;

import javax.annotation.Nullable;

import me.valravan.custom.item.abstraction.util.JsonUtil;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class ItemInstanceReader {

    private ItemInstanceReader() {}

    /**
     * Reads persistent item data from an ItemStack.
     */
    public static @Nullable ItemInstance read(ItemStack stack) {

        if (stack == null || !stack.hasItemMeta()) {
            return null;
        }

        ItemMeta meta = stack.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        String itemId = pdc.get(ItemPersistentData.ITEM_ID, PersistentDataType.STRING);

        Integer version = pdc.get(ItemPersistentData.VERSION, PersistentDataType.INTEGER);

        if (itemId == null || version == null) {
            return null;
        }

        ItemInstance instance = ItemInstance.unresolved(itemId, version);

        String json = pdc.get(ItemPersistentData.INSTANCE_DATA, PersistentDataType.STRING);

        if (json != null) {
            // The data JSON is optional. When it is present, its entries are copied into the
            // instance's mutable data map.
            Map<String, Object> data = JsonUtil.fromJsonToMap(json);
            instance.data().putAll(data);
        }

        return instance;
    }
}
