/*
 * Runs custom-mob behaviour through Bukkit events. On spawn an entity may become a registered
 * custom mob and be tracked in TrackedMobsRegistry; otherwise a living mob gets a name that shows
 * its health. Damage and player renames redraw that name through EntityUtil, and damage also
 * spawns a floating armor-stand number that TrackedMobsRegistry's ticking task removes later. On
 * death the stored base name is cleared, and tracked mobs swap their vanilla drops for their loot
 * table.
 */
package me.valravan.custom.entity;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import io.papermc.paper.event.player.PlayerNameEntityEvent;

import java.text.DecimalFormat;

import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mannequin;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

public class CustomEntityListener implements Listener {

    /**
     * Prints damage with at most two decimals and no trailing zeros, so 3.456 shows as 3.46 and
     * 4.0 as 4.
     */
    private final DecimalFormat formatter = new DecimalFormat("#.##");

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        Entity entity = event.getEntity();
        for (CustomMob customMob : CustomMobRegistry.getRegisteredMobs().values()) {
            // The first registered mob of the same type whose roll passes wins. The roll passes
            // when a value in [0,100) is at most spawnChance, so 100.0 always passes and 20.0
            // passes about one time in five. The registry copy is a HashMap, so the order of
            // candidates of one type is not fixed.
            if (customMob.getType().equals(entity.getType()) && !(Math.random() * 100 > customMob.getSpawnChance())) {
                TrackedMobsRegistry.add(entity, customMob);
                customMob.writeIntoEntity((LivingEntity) entity);
                return;
            }
        }
        if (EntityUtil.hasBaseName(entity)) return;
        if (!(entity instanceof LivingEntity living)) return;
        // Skipping armor stands also keeps the damage-indicator stands from getting a health name.
        if (entity instanceof ArmorStand || entity instanceof Mannequin) return;
        if (!(living.getAttribute(Attribute.MAX_HEALTH) instanceof AttributeInstance instance)) return;
        EntityUtil.updateHealthInName(living, instance.getBaseValue());
    }

    @EventHandler
    public void onRename(PlayerNameEntityEvent event) {
        LivingEntity entity = event.getEntity();
        if (event.getName() == null) return;
        EntityUtil.writeIntoBaseName(entity, PlainTextComponentSerializer.plainText().serialize(event.getName()));
        EntityUtil.updateHealthInName(entity, entity.getHealth());
        // Cancelling keeps the name tag from replacing the health-bearing name that was just
        // drawn.
        event.setCancelled(true);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity living) || entity instanceof ArmorStand) return;
        double damage = event.getFinalDamage();
        double health = living.getHealth() + living.getAbsorptionAmount();
        // When the hit reaches or exceeds the remaining health (absorption included), the pre-hit
        // value is kept here, and updateHealthInName then floors it and shows at least 1.
        if (health > damage) health -= damage;
        EntityUtil.updateHealthInName(living, health);
        spawnDecayingDamageIndicator(living, damage);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity le = event.getEntity();
        EntityUtil.clearBaseName(le);
        if (!TrackedMobsRegistry.contains(event.getEntity())) return;
        // Vanilla experience and drops are wiped for tracked mobs and replaced by the mob's own
        // loot rolls at the death spot.
        event.setDroppedExp(0);
        event.getDrops().clear();
        TrackedMobsRegistry.remove(event.getEntity()).tryDropLoot(event.getEntity().getLocation());
    }

    @EventHandler
    public void onEntityUnload(EntityRemoveFromWorldEvent event) {
        TrackedMobsRegistry.remove(event.getEntity());
    }

    private void spawnDecayingDamageIndicator(LivingEntity entity, double damage) {
        Location location = entity.getLocation().clone().add(getRandomOffset(), getRandomOffset() + 1, getRandomOffset());
        entity.getWorld().spawn(location, ArmorStand.class, armorStand -> {
            armorStand.setMarker(true);
            armorStand.setVisible(false);
            armorStand.setGravity(false);
            armorStand.setSmall(true);
            armorStand.setCustomNameVisible(true);
            armorStand.customName(LoreDesigner.createSingle("<red>"+formatter.format(damage)));
            TrackedMobsRegistry.getIndicators().put(armorStand, 30);
        });
    }

    /**
     * Returns a value in [0, 0.5] or in (-1, -0.5), because draws above 0.5 are negated. With the
     * +1 on y, the indicator appears between 0 and 1.5 blocks above the feet.
     */
    private double getRandomOffset() {
        double random = Math.random();
        if (random > 0.5) random *= -1;
        return random;
    }
}
