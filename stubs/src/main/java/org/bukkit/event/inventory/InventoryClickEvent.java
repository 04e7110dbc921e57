// Stand-in (stubs/) for Bukkit's InventoryClickEvent: only the members BazaarFlux calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The slot index inside the clicked inventory. */
    public int getSlot() {
        return transaction.convertSlot(rawSlot);
    }

    public Inventory getClickedInventory() {
        return transaction.getInventory(rawSlot);
    }

    /** The live stack in the clicked slot, null when empty. */
    public ItemStack getCurrentItem() {
        return transaction.getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        transaction.setItem(rawSlot, item);
    }

    /** The live cursor stack (an AIR stack when empty). */
    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }

    public void setCursor(ItemStack item) {
        getWhoClicked().setItemOnCursor(item);
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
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
