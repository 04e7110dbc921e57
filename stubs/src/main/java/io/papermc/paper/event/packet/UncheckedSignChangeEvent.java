// Stand-in (stubs/) for Paper's io.papermc.paper.event.packet.UncheckedSignChangeEvent: only the members BazaarFlux calls.
package io.papermc.paper.event.packet;

import java.util.List;

import io.papermc.paper.math.BlockPosition;

import net.kyori.adventure.text.Component;

import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/** A player's answer to a sign editor that was opened with no real sign behind it. */
public class UncheckedSignChangeEvent extends PlayerEvent implements Cancellable
{
    private final BlockPosition position;
    private final Side side;
    private final List<Component> lines;
    private boolean cancelled;

    public UncheckedSignChangeEvent(Player player, BlockPosition position, Side side, List<Component> lines)
    {
        super(player);
        this.position = position;
        this.side = side;
        this.lines = lines;
    }

    public BlockPosition getEditedBlockPosition() { return position; }
    public Side getSide() { return side; }
    public List<Component> lines() { return lines; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
