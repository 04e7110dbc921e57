// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerEvent extends Event
{
    protected final Player player;

    public PlayerEvent(Player who)
    {
        player = who;
    }

    public Player getPlayer() { return player; }
}
