/*
 * Keeps a mob's base name in its persistent data container under one key and rebuilds the visible
 * custom name from it as base name plus health over max health. The key also marks an entity as
 * already named, which the spawn listener checks. clearBaseName removes the key on death.
 */
package me.valravan.custom.entity;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;
import me.valravan.main.BazaarFlux;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public final class EntityUtil {

    private EntityUtil() {}

    /**
     * Built once when the class loads, from the plugin instance that FluxService returns.
     */
    private static final NamespacedKey KEY_BASE_NAME = new NamespacedKey(FluxService.get(BazaarFlux.class), "base_name");

    public static void updateHealthInName(LivingEntity entity, double newHealth) {
        if (entity.isDead()) return;
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        // On the first call, the current custom name as plain text (or else the entity's default
        // name) becomes the base, so later redraws keep it.
        if (!pdc.has(KEY_BASE_NAME, PersistentDataType.STRING)) {
            Component custom_name = entity.customName();
            String base = (custom_name != null)
                    ? PlainTextComponentSerializer.plainText().serialize(custom_name)
                    : entity.getName();
            pdc.set(KEY_BASE_NAME, PersistentDataType.STRING, base);
        }
        String baseName = pdc.get(KEY_BASE_NAME, PersistentDataType.STRING);
        if (baseName == null) baseName = entity.getName();

        // Floors health and shows at least 1, so 7.9 shows 7 and 0.4 shows 1.
        int health = (int) Math.floor(newHealth);
        if (health <= 1) health = 1;
        AttributeInstance maxAttr = entity.getAttribute(Attribute.MAX_HEALTH);
        if (maxAttr == null) return;

        // getValue includes attribute modifiers, so a base of 20 with a +4 modifier shows /24.
        int maxHealth = (int) Math.floor(maxAttr.getValue());

        Component display = LoreDesigner.createSingle(baseName + " <red>" + health + "/" + maxHealth + "\u2665");

        entity.customName(display);
        entity.setCustomNameVisible(true);
    }

    /**
     * Only entities that carry the key lose their custom name, so names not managed here are left
     * alone.
     */
    public static void clearBaseName(LivingEntity entity) {
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        if (pdc.has(KEY_BASE_NAME, PersistentDataType.STRING)) {
            pdc.remove(KEY_BASE_NAME);
            entity.customName(null);
            entity.setCustomNameVisible(false);
        }
    }

    public static void writeIntoBaseName(LivingEntity entity, String name) {
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        pdc.set(KEY_BASE_NAME, PersistentDataType.STRING, name);
    }

    public static boolean hasBaseName(@NotNull Entity entity) {
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        return pdc.has(KEY_BASE_NAME, PersistentDataType.STRING);
    }
}
