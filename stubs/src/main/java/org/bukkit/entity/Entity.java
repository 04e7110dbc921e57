// Stand-in (stubs/) for Bukkit's org.bukkit.entity.Entity: only the members BazaarFlux calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;

/** An entity in a world. Entities are equal when their UUIDs are. Messages sent to non-players are dropped. */
public class Entity implements CommandSender
{
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    private final EntityType type;
    private final UUID uuid;
    private Location location;
    private boolean removed;
    private Component customName;
    private boolean customNameVisible;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean persistent = true;
    private final List<Entity> passengers = new ArrayList<>();
    private final PersistentDataContainer data = new PersistentDataContainer();

    /** The entity is not in the world yet: World.spawn adds it, a player is added by teleporting it there. */
    protected Entity(EntityType type, UUID uuid, Location location)
    {
        this.type = type;
        this.uuid = uuid;
        this.location = location.clone();
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    /** Moves the entity (across worlds too) and its passengers. */
    public boolean teleport(Location target)
    {
        World from = getWorld();
        location = target.clone();
        if (location.getWorld() == null) location.setWorld(from);
        if (!removed)
        {
            if (from != location.getWorld()) from.removeEntity(this);
            location.getWorld().addEntity(this);
        }
        for (Entity passenger : passengers) passenger.teleport(target);
        // Always true here, and passengers move along; CraftBukkit returns false for a removed
        // entity or one carrying passengers.
        return true;
    }

    public boolean isValid() { return !removed; }
    public boolean isDead() { return removed; }

    /** Takes the entity out of its world and fires Paper's EntityRemoveFromWorldEvent. */
    public void remove()
    {
        if (removed) return;
        removed = true;
        getWorld().removeEntity(this);
        Bukkit.getPluginManager().callEvent(new EntityRemoveFromWorldEvent(this));
    }

    public Component customName() { return customName; }
    public void customName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    /** The custom name as plain text, else the type's name. */
    @Override
    public String getName()
    {
        return customName != null ? PlainTextComponentSerializer.plainText().serialize(customName) : type.getName();
    }

    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    public boolean addPassenger(Entity passenger)
    {
        if (passenger == this || passengers.contains(passenger)) return false;
        passengers.add(passenger);
        passenger.teleport(location);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public boolean isOp() { return false; }

    @Override
    public boolean hasPermission(String permission) { return isOp(); }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Entity e && e.uuid.equals(uuid);
    }

    @Override
    public int hashCode() { return uuid.hashCode(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{id=" + id + ",type=" + type + ",name=" + getName() + "}"; }
}
