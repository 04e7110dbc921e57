// Stand-in (stubs/) for Bukkit's org.bukkit.event.player.PlayerFishEvent: only the members BazaarFlux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit's, holds no hook, caught entity or experience.
 */
public class PlayerFishEvent extends PlayerEvent implements Cancellable
{
    public enum State { FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE, LURED }

    private final State state;
    private boolean cancelled;

    public PlayerFishEvent(Player player, State state)
    {
        super(player);
        this.state = state;
    }

    public State getState() { return state; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
