package me.valravan.fluxapi.util.itemdesign;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

// Int values in an item's persistent data, under the host plugin's namespace
public final class ItemData {
    private static Plugin plugin;

    private ItemData() {}

    public static void init(Plugin host) {
        plugin = host;
    }

    public static void setInt(ItemStack item, String key, int value) {
        item.editMeta(meta -> meta.getPersistentDataContainer().set(key(key), PersistentDataType.INTEGER, value));
    }

    public static int getInt(ItemStack item, String key, int defaultValue) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return defaultValue;
        Integer value = meta.getPersistentDataContainer().get(key(key), PersistentDataType.INTEGER);
        return value == null ? defaultValue : value;
    }

    // keys must be lower case ("maxSnowballs" is not a valid key)
    private static NamespacedKey key(String key) {
        return new NamespacedKey(plugin, key.toLowerCase(Locale.ROOT));
    }
}
