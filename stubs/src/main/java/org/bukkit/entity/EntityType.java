// Stand-in (stubs/) for Bukkit's org.bukkit.entity.EntityType: only the constants BazaarFlux names and the host spawns.
package org.bukkit.entity;

public enum EntityType
{
    PLAYER(Player.class, "Player", 20, 1.62),
    ARMOR_STAND(ArmorStand.class, "Armor Stand", 20, 1.7775),
    MANNEQUIN(Mannequin.class, "Mannequin", 20, 1.62),
    ITEM(Item.class, "Item", 0, 0.2125),
    ITEM_DISPLAY(ItemDisplay.class, "Item Display", 0, 0),
    ZOMBIE(LivingEntity.class, "Zombie", 20, 1.74),
    GUARDIAN(LivingEntity.class, "Guardian", 30, 0.425),
    SQUID(LivingEntity.class, "Squid", 10, 0.4);

    private final Class<? extends Entity> entityClass;
    private final String name;
    private final double maxHealth;
    private final double eyeHeight;

    EntityType(Class<? extends Entity> entityClass, String name, double maxHealth, double eyeHeight)
    {
        this.entityClass = entityClass;
        this.name = name;
        this.maxHealth = maxHealth;
        this.eyeHeight = eyeHeight;
    }

    public Class<? extends Entity> getEntityClass() { return entityClass; }

    /** Host-only: the default display name, maximum health and eye height of the type. */
    public String getName() { return name; }
    public double getMaxHealth() { return maxHealth; }
    public double getEyeHeight() { return eyeHeight; }
}
