// Stand-in (stubs/) for Paper's io.papermc.paper.event.player.PlayerPickBlockEvent: only the members BazaarFlux calls.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerPickBlockEvent extends PlayerEvent
{
    public PlayerPickBlockEvent(Player player)
    {
        super(player);
    }
}
