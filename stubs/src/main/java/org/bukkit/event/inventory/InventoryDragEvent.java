// Stand-in (stubs/) for Bukkit's InventoryDragEvent: only the members BazaarFlux calls.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

/** The cursor stack dragged over several slots; fired before the items land. */
public class InventoryDragEvent extends InventoryEvent implements Cancellable {

    private final Set<Integer> rawSlots;
    private boolean cancelled;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots) {
        super(view);
        this.rawSlots = rawSlots;
    }

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
