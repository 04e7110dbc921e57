// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerInteractAtEntityEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent
{
    private final Vector position;

    public PlayerInteractAtEntityEvent(Player who, Entity clicked, Vector position, EquipmentSlot hand)
    {
        super(who, clicked, hand);
        this.position = position;
    }

    public Vector getClickedPosition() { return position.clone(); }
}
