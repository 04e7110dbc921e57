// Stand-in (stubs/) for Bukkit's org.bukkit.event.entity.EntityDamageEvent: only the members BazaarFlux calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** No armor or other modifiers: the final damage is the damage. */
public class EntityDamageEvent extends EntityEvent implements Cancellable
{
    private final double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, double damage)
    {
        super(damagee);
        this.damage = damage;
    }

    public double getFinalDamage() { return damage; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
