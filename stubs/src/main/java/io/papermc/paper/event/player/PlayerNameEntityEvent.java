// Stand-in (stubs/) for Paper's io.papermc.paper.event.player.PlayerNameEntityEvent: only the members BazaarFlux calls.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class PlayerNameEntityEvent extends PlayerEvent implements Cancellable
{
    private final LivingEntity entity;
    /**
     * The name is fixed here; Paper's event has setName, letting a listener change it.
     */
    private final Component name;
    private boolean cancelled;

    public PlayerNameEntityEvent(Player player, LivingEntity entity, Component name)
    {
        super(player);
        this.entity = entity;
        this.name = name;
    }

    public LivingEntity getEntity() { return entity; }
    public Component getName() { return name; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
