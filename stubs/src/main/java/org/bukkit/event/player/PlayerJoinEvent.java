// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerJoinEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent
{
    public PlayerJoinEvent(Player who)
    {
        super(who);
    }
}
