// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerQuitEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent
{
    public PlayerQuitEvent(Player who)
    {
        super(who);
    }
}
