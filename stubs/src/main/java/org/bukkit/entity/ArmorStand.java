// Stand-in (stubs/) for Bukkit's org.bukkit.entity.ArmorStand: only the members BazaarFlux calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity
{
    private boolean marker, visible = true, small, basePlate = true, arms;

    public ArmorStand(Location location)
    {
        super(EntityType.ARMOR_STAND, location);
    }

    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isSmall() { return small; }
    public void setSmall(boolean small) { this.small = small; }
    public boolean hasBasePlate() { return basePlate; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }
    public boolean hasArms() { return arms; }
    public void setArms(boolean arms) { this.arms = arms; }
}
