// Stand-in (stubs/) for Bukkit's org.bukkit.event.entity.EntitySpawnEvent: only the members BazaarFlux calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntitySpawnEvent extends EntityEvent implements Cancellable
{
    private boolean cancelled;

    public EntitySpawnEvent(Entity entity)
    {
        super(entity);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
