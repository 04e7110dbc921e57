// Stand-in (stubs/) for Bukkit's org.bukkit.entity.LivingEntity: only the members BazaarFlux calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/** A living entity: health under the MAX_HEALTH attribute, damage and death events, equipment. Plain mobs are this class. */
public class LivingEntity extends Entity
{
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final EntityEquipment equipment = new EntityEquipment(this);
    private double health;
    private int maximumAir = 300;
    private int remainingAir = 300;
    private boolean canPickupItems;
    private boolean ai = true;

    public LivingEntity(EntityType type, Location location)
    {
        this(type, UUID.randomUUID(), location);
    }

    protected LivingEntity(EntityType type, UUID uuid, Location location)
    {
        super(type, uuid, location);
        attributes.put(Attribute.MAX_HEALTH, new AttributeInstance(type.getMaxHealth()));
        attributes.put(Attribute.BURNING_TIME, new AttributeInstance(1));
        health = type.getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getHealth() { return Math.min(health, getAttribute(Attribute.MAX_HEALTH).getValue()); }

    /** Like Paper: more than the maximum throws; 0 kills. */
    public void setHealth(double health)
    {
        if (health < 0 || health > getAttribute(Attribute.MAX_HEALTH).getValue())
            throw new IllegalArgumentException("Health must be between 0 and " + getAttribute(Attribute.MAX_HEALTH).getValue() + " but was " + health);
        boolean wasAlive = !isDead();
        this.health = health;
        if (health == 0 && wasAlive) killed();
    }

    /**
     * Always 0 here. Bukkit reports the entity's actual absorption amount.
     */
    public double getAbsorptionAmount() { return 0; }
    public void setMaximumAir(int ticks) { maximumAir = ticks; }
    public int getMaximumAir() { return maximumAir; }
    public void setRemainingAir(int ticks) { remainingAir = ticks; }
    public int getRemainingAir() { return remainingAir; }
    public void setCanPickupItems(boolean pickup) { canPickupItems = pickup; }
    public void setAI(boolean ai) { this.ai = ai; }
    public EntityEquipment getEquipment() { return equipment; }

    public Location getEyeLocation() { return getLocation().add(0, getType().getEyeHeight(), 0); }

    @Override
    public boolean isDead() { return super.isDead() || health <= 0; }

    /**
     * Fires EntityDamageByEntityEvent; if not cancelled the health drops, at 0 the entity dies. An invulnerable entity
     * takes no damage and fires no event, as on Paper for a source that is not a creative player.
     */
    public void damage(double amount, Entity source)
    {
        if (isDead() || isInvulnerable()) return;
        EntityDamageEvent event = new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || isDead()) return;
        setHealth(Math.max(0, getHealth() - event.getFinalDamage()));
    }

    /** Fires EntityDeathEvent, drops what its drop list holds and removes the entity. Players override this. */
    protected void killed()
    {
        // The drop list starts empty and the experience at 0. On the server the event carries the
        // mob's loot.
        EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>(), 0);
        Bukkit.getPluginManager().callEvent(event);
        dropAll(event.getDrops());
        remove();
    }

    void dropAll(List<ItemStack> drops)
    {
        for (ItemStack item : drops)
            if (item != null && !item.isEmpty()) getWorld().dropItem(getLocation(), item);
    }
}
