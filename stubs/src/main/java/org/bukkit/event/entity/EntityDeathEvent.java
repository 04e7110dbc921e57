// Stand-in (stubs/) for Bukkit's org.bukkit.event.entity.EntityDeathEvent: only the members BazaarFlux calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent
{
    private final List<ItemStack> drops;
    private int droppedExp;

    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops, int droppedExp)
    {
        super(entity);
        this.drops = drops;
        this.droppedExp = droppedExp;
    }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) entity; }

    /** The live list of what will drop. */
    public List<ItemStack> getDrops() { return drops; }
    public void setDroppedExp(int exp) { droppedExp = exp; }
}
