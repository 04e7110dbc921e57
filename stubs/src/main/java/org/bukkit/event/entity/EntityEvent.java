// Stand-in (stubs/) for Bukkit's org.bukkit.event.entity.EntityEvent: only the members BazaarFlux calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityEvent extends Event
{
    protected final Entity entity;

    public EntityEvent(Entity entity)
    {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
