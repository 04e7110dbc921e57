// Stand-in (stubs/) for Paper's io.papermc.paper.event.player.PrePlayerAttackEntityEvent: only the members BazaarFlux calls.
package io.papermc.paper.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/** Fired when a player attacks an entity, before any damage logic; cancelling it stops the attack. */
public class PrePlayerAttackEntityEvent extends PlayerEvent implements Cancellable
{
    private final Entity attacked;
    private boolean cancelled;

    public PrePlayerAttackEntityEvent(Player player, Entity attacked)
    {
        super(player);
        this.attacked = attacked;
    }

    public Entity getAttacked() { return attacked; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
