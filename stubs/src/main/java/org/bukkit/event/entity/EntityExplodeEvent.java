// Stand-in (stubs/) for Bukkit's org.bukkit.event.entity.EntityExplodeEvent: only the members BazaarFlux calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable
{
    private final Location location;
    private boolean cancelled;

    public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks)
    {
        super(entity);
        // The blocks list is dropped here; Bukkit keeps it for blockList().
        this.location = location.clone();
    }

    public Location getLocation() { return location.clone(); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
