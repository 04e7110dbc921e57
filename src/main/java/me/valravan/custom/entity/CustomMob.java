/*
 * Describes one custom mob template, built by the constructor plus chained with* options, and
 * applies it to entities. spawn creates an entity of the template's type and hands it to
 * writeIntoEntity, which sets health, names, immunities, passengers and equipment. A custom
 * passenger is spawned the same way, so templates can nest. tryDropLoot rolls the loot entries
 * when a tracked mob dies.
 */
package me.valravan.custom.entity;

import java.util.List;

import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class CustomMob {
    private String name;
    private double maxHealth;
    private double spawnChance;
    private double currentHealth;
    private EntityType type;
    private List<LootItem> lootTable;
    private ItemStack mainHandItem;
    private ItemStack[] armor;
    /**
     * A ready entity attached as it is on every write, unlike customPassenger, which is spawned
     * fresh each time.
     */
    private LivingEntity passenger;
    private CustomMob customPassenger;
    private boolean fireImmune = false;
    private boolean drownImmunity = false;

    /**
     * maxHealth goes to the MAX_HEALTH attribute, and spawnChance is a percentage checked in
     * onEntitySpawn. lootTable, mainHandItem and armor may each be null.
     */
    CustomMob(String name, double maxHealth, double spawnChance, EntityType type, List<LootItem> lootTable, ItemStack mainHandItem, ItemStack[] armor) {
        this.name = name;
        this.maxHealth = maxHealth;
        this.spawnChance = spawnChance;
        this.type = type;
        this.lootTable = lootTable;
        this.mainHandItem = mainHandItem;
        this.armor = armor;
        currentHealth = maxHealth;
    }

    public CustomMob withFireImmunity() {
        fireImmune = true;
        return this;
    }

    public CustomMob withDrownImmunity() {
        drownImmunity = true;
        return this;
    }

    public CustomMob withPassenger(CustomMob passenger) {
        customPassenger = passenger;
        return this;
    }

    public CustomMob withPassenger(LivingEntity passenger) {
        this.passenger = passenger;
        return this;
    }

    public LivingEntity writeIntoEntity(LivingEntity entity) {
        // A template applies only to entities of its own type, and any other entity comes back
        // unchanged.
        if (!entity.getType().equals(type)) return entity;
        entity.setCustomNameVisible(true);
        if (entity.getAttribute(Attribute.MAX_HEALTH) != null) {
            entity.getAttribute(Attribute.MAX_HEALTH).setBaseValue(maxHealth);
            entity.setHealth(maxHealth);
        }
        // Storing the raw name as the base lets later health redraws keep it. updateHealthInName
        // then rebuilds the name as base plus health/max, so a maxHealth of 1.0 ends in 1/1.
        EntityUtil.writeIntoBaseName(entity, name);
        entity.customName(LoreDesigner.createSingle(name));
        EntityUtil.updateHealthInName(entity, maxHealth);
        if (fireImmune)
            if (entity.getAttribute(Attribute.BURNING_TIME) instanceof AttributeInstance fire_attribute)
                fire_attribute.setBaseValue(0);
        if (drownImmunity) {
            // Half of Integer.MAX_VALUE ticks of air means the mob in practice never runs out
            // underwater.
            entity.setMaximumAir(Integer.MAX_VALUE / 2);
            entity.setRemainingAir(Integer.MAX_VALUE / 2);
        }
        if (passenger != null) entity.addPassenger(passenger);
        // The passenger spawns at this mob's eye level and goes through its own writeIntoEntity,
        // including any passenger it carries.
        if (customPassenger != null) entity.addPassenger(customPassenger.spawn(entity.getEyeLocation()));
        entity.setCanPickupItems(false);
        EntityEquipment equipment = entity.getEquipment();
        // With no armor and no held item, the equipment is left alone, so vanilla gear and drop
        // chances stay as they were.
        if ((armor == null && mainHandItem == null) || equipment == null) return entity;
        if (armor != null) equipment.setArmorContents(armor);
        // A drop chance of 0 keeps the custom gear out of the death drops.
        setArmorDropChance(equipment, 0);
        equipment.setItemInMainHand(mainHandItem);
        equipment.setItemInMainHandDropChance(0f);
        return entity;
    }

    public void setArmorDropChance(EntityEquipment equipment, double chance) {
        equipment.setHelmetDropChance((float) chance);
        equipment.setChestplateDropChance((float) chance);
        equipment.setLeggingsDropChance((float) chance);
        equipment.setBootsDropChance((float) chance);
    }

    public LivingEntity spawn(Location location) {
        LivingEntity entity = (LivingEntity) location.getWorld().spawnEntity(location, type);
        return writeIntoEntity(entity);
    }

    public String getName() {
        return name;
    }

    /**
     * Each entry rolls independently, so one death can drop several entries or none.
     */
    public void tryDropLoot(Location loc) {
        if (lootTable == null || lootTable.isEmpty()) return;
        for (LootItem item : lootTable) {
            item.tryDropItem(loc);
        }
    }

    public double getCurrentHealth() {
        return currentHealth;
    }

    public EntityType getType() {
        return type;
    }

    public List<LootItem> getLootTable() {
        return lootTable;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public ItemStack[] getArmor() {
        return armor;
    }

    public double getSpawnChance() {
        return spawnChance;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    /**
     * Rounds health to the nearest whole number and truncates maxHealth, so 4.6 of 20.0 shows
     * 5/20, whereas EntityUtil.updateHealthInName floors instead.
     */
    public void updateHealthInName(Entity entity, double newHealth) {
        entity.customName(LoreDesigner.createSingle(name + " <red>" + (int) Math.round(newHealth) + "/" + (int) maxHealth + "\u2665"));
    }
}
