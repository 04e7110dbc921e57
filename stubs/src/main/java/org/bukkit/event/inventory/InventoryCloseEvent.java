// Stand-in (stubs/) for Bukkit's InventoryCloseEvent: only the members BazaarFlux calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {

    /**
     * Paper's Reason also has UNKNOWN, TELEPORT, CANT_USE and UNLOADED.
     */
    public enum Reason {
        PLAYER, PLUGIN, OPEN_NEW, DISCONNECT, DEATH
    }

    private final Reason reason;

    public InventoryCloseEvent(InventoryView view, Reason reason) {
        super(view);
        this.reason = reason;
    }

    public HumanEntity getPlayer() {
        return transaction.getPlayer();
    }

    public Reason getReason() {
        return reason;
    }
}
