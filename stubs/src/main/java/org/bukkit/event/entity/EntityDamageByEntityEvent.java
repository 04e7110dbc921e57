// Stand-in (stubs/) for Bukkit's org.bukkit.event.entity.EntityDamageByEntityEvent: only the members BazaarFlux calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent
{
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage)
    {
        super(damagee, damage);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}
