// Stand-in (stubs/) for Paper's com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent: only the members BazaarFlux calls.
package com.destroystokyo.paper.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityEvent;

public class EntityRemoveFromWorldEvent extends EntityEvent
{
    public EntityRemoveFromWorldEvent(Entity entity)
    {
        super(entity);
    }
}
