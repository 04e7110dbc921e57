/*
 * Base for custom items built on a vanilla material: the constructor stores name, lore and
 * material, derives a namespaced key from the item id, and builds one ItemStack whose persistent
 * data holds the id under that key. Subclasses pass their data to the constructor and may override
 * applyCustomizations, which runs during that build. isEnchantedItem recognises any stack whose
 * stored value under this key equals this id, whatever its material or name.
 */
package me.valravan.custom.recipes.enchantedVariant.item.abstraction;

import java.util.List;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.main.BazaarFlux;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Represents an enchanted variant of a vanilla item with baked-in item id.
 */
public abstract class EnchantedVariant {

    protected final Component displayName;
    protected final List<Component> lore;
    protected final Material baseMaterial;
    protected final NamespacedKey itemIdKey;
    private final String itemId;
    /**
     * Built once per variant; getItemStack returns this same instance each time, so callers that
     * change it change it for every later caller.
     */
    private final ItemStack itemStack;

    /**
     * Creates an enchanted variant of a vanilla item.
     */
    public EnchantedVariant(String itemId, Component displayName, List<Component> lore, Material baseMaterial) {
        this.displayName = displayName;
        this.lore = lore;
        this.baseMaterial = baseMaterial;
        this.itemId = itemId;
        // The key's namespace comes from the plugin instance and its value is the item id, so the
        // id must be a valid namespaced-key value or construction throws.
        this.itemIdKey = new NamespacedKey(FluxService.get(BazaarFlux.class), itemId);
        // Must stay last: createItem reads every field assigned above.
        this.itemStack = createItem();
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    private ItemStack createItem() {
        ItemStack item = new ItemStack(baseMaterial);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(displayName);
        // Null or empty lore leaves the item with no lore rather than an empty lore block.
        if (lore != null && !lore.isEmpty()) {
            meta.lore(lore);
        }
        // Bake in the item id using PersistentDataContainer
        meta.getPersistentDataContainer().set(itemIdKey, PersistentDataType.STRING, itemId);
        meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
        item.setItemMeta(UnItalic.removeItalicFromMeta(meta));
        // Runs inside the base constructor, before any subclass field initialisers, so overrides
        // must not rely on their own instance fields; the meta is already written back, so they
        // read the finished meta.
        applyCustomizations(item);
        return item;
    }

    /**
     * Check if the given ItemStack matches this enchanted variant.
     */
    public boolean isEnchantedItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        String storedId = meta.getPersistentDataContainer().get(itemIdKey, PersistentDataType.STRING);
        // A missing entry gives null, and equals on null is false, so unmarked items never match.
        return itemId.equals(storedId);
    }

    /**
     * Extracts the enchanted item ID from an ItemStack, if present.
     */
    public static String getEnchantedItemId(ItemStack item, NamespacedKey key) {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }

    /**
     * Apply custom modifications to the ItemStack (e.g., unbreakable, attributes).
     */
    protected void applyCustomizations(ItemStack item) {}

    public String getItemId() {
        return itemId;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Material getBaseMaterial() {
        return baseMaterial;
    }

    public NamespacedKey getItemIdKey() {
        return itemIdKey;
    }


    /**
     * Strips colours and formatting, giving e.g. "Enchanted Cobblestone" for the green component.
     */
    public String getName() {
        return PlainTextComponentSerializer.plainText().serialize(displayName);
    }
}
