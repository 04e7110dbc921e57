// Stand-in (stubs/) for Bukkit's ItemMeta: only the members BazaarFlux calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements ConfigurationSerializable, Cloneable {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private Component displayName;
    private Component itemName;
    private List<Component> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Boolean glint;
    private boolean hideTooltip;
    private PersistentDataContainer pdc = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component name) {
        displayName = name;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public void setDisplayName(String name) {
        displayName = name == null ? null : LEGACY.deserialize(name);
    }

    public Component itemName() {
        return itemName;
    }

    public void itemName(Component name) {
        itemName = name;
    }

    public boolean hasItemName() {
        return itemName != null;
    }

    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<? extends Component> lines) {
        lore = lines == null || lines.isEmpty() ? null : new ArrayList<>(lines);
    }

    public boolean hasLore() {
        return lore != null;
    }

    public void setLore(List<String> lines) {
        lore(lines == null ? null : lines.stream().map(s -> (Component) LEGACY.deserialize(s)).toList());
    }

    public void addItemFlags(ItemFlag... add) {
        flags.addAll(List.of(add));
    }

    public void removeItemFlags(ItemFlag... remove) {
        flags.removeAll(List.of(remove));
    }

    public void setEnchantmentGlintOverride(Boolean override) {
        glint = override;
    }

    public void setHideTooltip(boolean hide) {
        hideTooltip = hide;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return pdc;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.flags = EnumSet.copyOf(flags);
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.pdc = pdc.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Plain map (components as MiniMessage); equal maps mean similar metas.
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("name", write(displayName));
        if (itemName != null) map.put("item-name", write(itemName));
        if (lore != null) map.put("lore", lore.stream().map(ItemMeta::write).toList());
        if (!flags.isEmpty()) map.put("flags", flags.stream().map(Enum::name).toList());
        if (glint != null) map.put("glint", glint);
        if (hideTooltip) map.put("hide-tooltip", true);
        Map<String, Object> data = pdc.serialize();
        if (!data.isEmpty()) map.put("pdc", data);
        return map;
    }

    // Stand-in host helper: reads what serialize() wrote.
    @SuppressWarnings("unchecked")
    public void load(Map<?, ?> map) {
        if (map.get("name") instanceof String s) displayName = read(s);
        if (map.get("item-name") instanceof String s) itemName = read(s);
        if (map.get("lore") instanceof List<?> l) lore = new ArrayList<>(l.stream().map(o -> read(String.valueOf(o))).toList());
        if (map.get("flags") instanceof List<?> l) l.forEach(o -> flags.add(ItemFlag.valueOf(String.valueOf(o))));
        if (map.get("glint") instanceof Boolean b) glint = b;
        hideTooltip = Boolean.TRUE.equals(map.get("hide-tooltip"));
        if (map.get("pdc") instanceof Map<?, ?> data) pdc = PersistentDataContainer.deserialize((Map<String, Object>) data);
    }

    private static String write(Component c) {
        return MiniMessage.miniMessage().serialize(c).replace('\u00a7', '\ue000');
    }

    private static Component read(String s) {
        return MiniMessage.miniMessage().deserialize(s).replaceText(b -> b.matchLiteral("\ue000").replacement("\u00a7"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && serialize().equals(m.serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }
}
