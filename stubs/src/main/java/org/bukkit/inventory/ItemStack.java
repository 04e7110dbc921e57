// Stand-in (stubs/) for Bukkit's ItemStack: only the members BazaarFlux calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Only type and amount feed the hash here, while Bukkit's hash also covers durability and the
 * meta.
 */
public class ItemStack implements ConfigurationSerializable, Cloneable {

    private Material type;
    private int amount;
    private ItemMeta meta; // null = the type's default meta

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public ItemStack withType(Material newType) {
        ItemStack copy = clone();
        copy.type = newType;
        return copy;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemStack add(int qty) {
        amount += qty;
        return this;
    }

    public ItemStack subtract(int qty) {
        amount -= qty;
        return this;
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return !metaMap().isEmpty();
    }

    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta != null ? meta.clone() : newMeta(type);
    }

    /**
     * This stores any meta and always returns true, unlike Bukkit, which returns false when the
     * meta does not suit the item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        return editMeta(ItemMeta.class, consumer);
    }

    public <M extends ItemMeta> boolean editMeta(Class<M> metaClass, Consumer<? super M> consumer) {
        ItemMeta m = getItemMeta();
        if (!metaClass.isInstance(m)) return false;
        consumer.accept(metaClass.cast(m));
        meta = m;
        return true;
    }

    public List<Component> lore() {
        return meta == null ? null : meta.lore();
    }

    public void lore(List<? extends Component> lines) {
        editMeta(m -> m.lore(lines));
    }

    // Paper: the hover name in brackets, e.g. "[Diamond]".
    public Component displayName() {
        Component name = meta != null && meta.hasDisplayName() ? meta.displayName()
                : meta != null && meta.hasItemName() ? meta.itemName() : Component.text(typeName(type));
        return Component.text("[").append(name).append(Component.text("]"));
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && (other == this || other.type == type && other.metaMap().equals(metaMap()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + amount;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + metaMap() : "") + "}";
    }

    @Override
    public Map<String, Object> serialize() {
        // The map has no data version entry, which Bukkit adds, and the meta goes in as a plain
        // map rather than as a serialized ItemMeta object.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        Map<String, Object> m = metaMap();
        if (!m.isEmpty()) map.put("meta", m);
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")),
                map.get("amount") instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> m && !stack.type.isAir()) {
            stack.meta = newMeta(stack.type);
            stack.meta.load(m);
        }
        return stack;
    }

    private Map<String, Object> metaMap() {
        return meta == null ? Map.of() : meta.serialize();
    }

    private static ItemMeta newMeta(Material type) {
        if (type == Material.PLAYER_HEAD) return new SkullMeta();
        if (type.name().startsWith("LEATHER_")) return new LeatherArmorMeta();
        return new ItemMeta();
    }

    static String typeName(Material type) {
        StringBuilder sb = new StringBuilder();
        for (String word : type.name().toLowerCase(Locale.ROOT).split("_")) {
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }
}
