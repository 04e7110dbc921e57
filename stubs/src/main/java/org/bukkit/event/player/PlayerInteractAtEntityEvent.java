// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerInteractAtEntityEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent
{
    public PlayerInteractAtEntityEvent(Player who, Entity clicked, EquipmentSlot hand)
    {
        super(who, clicked, hand);
    }

    /** Its own handler list, as in Bukkit: handlers of PlayerInteractEntityEvent do not get it. */
    public static HandlerList getHandlerList()
    {
        return new HandlerList();
    }
}
