// Stand-in (stubs/) for Paper's org.bukkit.entity.Mannequin: only the members BazaarFlux calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Mannequin extends LivingEntity
{
    public Mannequin(Location location)
    {
        super(EntityType.MANNEQUIN, location);
    }
}
