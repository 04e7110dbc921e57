// Stand-in (stubs/) for Bukkit's Inventory: only the members BazaarFlux calls.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

/** A chest-like inventory; empty slots read as null. setItem stores a copy, getItem gives the live stack. */
public class Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final ItemStack[] items;
    final Component title;

    /** Bukkit.createInventory: a chest of 9..54 slots. */
    public Inventory(InventoryHolder holder, int size, Component title) {
        this(holder, InventoryType.CHEST, size, title);
        if (size < 9 || size > 54 || size % 9 != 0)
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
    }

    protected Inventory(InventoryHolder holder, InventoryType type, int size, Component title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.isEmpty() ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.isEmpty() ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
        return contents;
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    protected int storageSize() {
        return items.length;
    }

    /** Adds the stacks (merging first); what does not fit is returned by argument index, with the passed stack's amount lowered. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int rest = fill(add[i], 0, storageSize());
            if (rest > 0) {
                add[i].setAmount(rest);
                leftover.put(i, add[i]);
            }
        }
        return leftover;
    }

    /** Stand-in host helper: merges copies of the stack into slots [from, to), then into empty ones; returns the amount that did not fit. */
    public int fill(ItemStack stack, int from, int to) {
        int left = stack.getAmount();
        int max = stack.getMaxStackSize();
        for (int i = from; i < to && left > 0; i++) {
            ItemStack slot = getItem(i);
            if (slot != null && slot.isSimilar(stack) && slot.getAmount() < max) {
                int n = Math.min(left, max - slot.getAmount());
                slot.add(n);
                left -= n;
            }
        }
        for (int i = from; i < to && left > 0; i++) {
            if (getItem(i) == null) {
                ItemStack copy = stack.clone();
                copy.setAmount(Math.min(left, max));
                setItem(i, copy);
                left -= copy.getAmount();
            }
        }
        return left;
    }

    public void clear() {
        for (int i = 0; i < items.length; i++) items[i] = null;
    }
}
