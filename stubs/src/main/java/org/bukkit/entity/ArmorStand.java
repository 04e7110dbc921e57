// Stand-in (stubs/) for Bukkit's org.bukkit.entity.ArmorStand: only the members BazaarFlux calls.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Setters only store flags here; in Bukkit they change the stand.
 */
public class ArmorStand extends LivingEntity
{
    private boolean marker, visible = true, small, basePlate = true, arms;

    public ArmorStand(Location location)
    {
        super(EntityType.ARMOR_STAND, location);
    }

    public void setMarker(boolean marker) { this.marker = marker; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setSmall(boolean small) { this.small = small; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }
    public void setArms(boolean arms) { this.arms = arms; }
}
