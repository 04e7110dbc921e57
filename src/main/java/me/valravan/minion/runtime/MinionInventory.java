/*
 * Fixed-slot item storage for a minion, backed by an ItemStack array whose length always equals
 * maxSize. addItem tops up similar stacks before filling empty slots and reports what did not fit.
 * removeItem takes a requested amount from similar stacks in slot order. resize keeps the lowest
 * slots, and serialize/deserialize store the size plus each non-empty slot by its index.
 */
package me.valravan.minion.runtime;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class MinionInventory {
    private ItemStack[] items;
    private int maxSize;

    // default constructor
    public MinionInventory() {
        this(9);
    }

    public MinionInventory(int maxSize) {
        this.maxSize = maxSize;
        this.items = new ItemStack[maxSize];
    }

    // -------------------------
    // Resize
    // -------------------------
    public void resize(int newSize) {

        // Zero is allowed and yields an inventory with no slots.
        if (newSize < 0) {
            throw new IllegalArgumentException("Invalid size: " + newSize);
        }
        if (newSize == this.maxSize) return;

        ItemStack[] newItems = new ItemStack[newSize];

        // Slots below the smaller size keep their items. Shrinking from 9 to 5 keeps slots 0–4 and
        // leaves slots 5–8 out of the new array.
        int copyLimit = Math.min(this.maxSize, newSize);
        System.arraycopy(this.items, 0, newItems, 0, copyLimit);

        // Optional: drop overflow logic
        if (newSize < this.maxSize) {
            // Receives the old array together with the range of slots that do not fit into the new
            // one.
            handleOverflowFromArray(this.items, copyLimit, this.maxSize);
        }

        this.items = newItems;
        this.maxSize = newSize;
    }

    // -------------------------
    // Add items
    // -------------------------
    public Map<Integer, ItemStack> addItem(ItemStack... itemsToAdd) {

        // Keys are indexes into itemsToAdd, so a caller can tell which argument did not fully fit.
        // An empty map means everything was stored.
        Map<Integer, ItemStack> leftover = new HashMap<>();

        if (itemsToAdd == null || itemsToAdd.length == 0) return leftover;

        for (int i = 0; i < itemsToAdd.length; i++) {
            ItemStack item = itemsToAdd[i];
            // Null, air and non-positive stacks are skipped and never appear in the leftover map.
            if (item == null || item.getType() == Material.AIR || item.getAmount() <= 0) continue;

            // The cap per slot is the material's own maximum stack size, not a fixed 64.
            int maxStackSize = item.getType().getMaxStackSize();
            int remainingAmount = item.getAmount();

            // 1) Try to add to existing similar stacks
            for (int slot = 0; slot < this.items.length && remainingAmount > 0; slot++) {
                ItemStack existingItem = this.items[slot];
                if (existingItem == null) continue;

                // isSimilar matches type and meta but ignores amount. Example: adding 100
                // cobblestone with 40 already in one slot fills that slot to 64, leaving 76 for
                // the loop below, which creates new stacks of 64 and 12.
                if (existingItem.isSimilar(item)) {
                    int existingAmount = existingItem.getAmount();
                    int spaceAvailable = maxStackSize - existingAmount;
                    if (spaceAvailable <= 0) continue;

                    int amountToAdd = Math.min(remainingAmount, spaceAvailable);
                    existingItem.setAmount(existingAmount + amountToAdd);
                    remainingAmount -= amountToAdd;
                }
            }

            // Create new stacks if needed
            while (remainingAmount > 0) {
                // The empty-slot search restarts on each pass. When no empty slot is left, the
                // unplaced rest is recorded as a clone of the argument carrying the remaining
                // amount.
                int emptySlot = findEmptySlot();
                if (emptySlot == -1) {
                    // No space left, put remaining in leftover
                    ItemStack leftoverItem = item.clone();
                    leftoverItem.setAmount(remainingAmount);
                    leftover.put(i, leftoverItem);
                    break;
                }

                int amountForNewStack = Math.min(remainingAmount, maxStackSize);
                // Clones are stored, so the caller's ItemStack is never placed in a slot; existing
                // stacks above, however, are changed in place.
                ItemStack newStack = item.clone();
                newStack.setAmount(amountForNewStack);
                this.items[emptySlot] = newStack;
                remainingAmount -= amountForNewStack;
            }
        }

        return leftover;
    }

    // -------------------------
    // Find an empty slot
    // -------------------------
    private int findEmptySlot() {
        for (int i = 0; i < this.items.length; i++) {
            ItemStack s = this.items[i];
            // A slot holding an AIR stack counts as empty and will be overwritten.
            if (s == null || s.getType() == Material.AIR) return i;
        }
        return -1; // no space
    }

    // -------------------------
    // Remove items
    // -------------------------
    public ItemStack removeItem(ItemStack item) {

        // Requests with null, air or a non-positive amount return null and change nothing.
        if (item == null || item.getType() == Material.AIR
                || item.getAmount() <= 0) return null;

        if (item.getAmount() <= 0) return null;

        int remainingToRemove = item.getAmount();
        // The clone starts at amount zero and accumulates what is taken, keeping the request's
        // type and meta.
        ItemStack removedItem = item.clone();
        removedItem.setAmount(0);

        // Remove from matching slots until the requested amount is taken
        for (int i = 0; i < this.maxSize && remainingToRemove > 0; i++) {
            // Example: asking for 70 with similar stacks of 64 in slot 0 and 20 in slot 2 empties
            // slot 0, leaves 14 in slot 2 and returns 70. With only 30 stored, it returns 30.
            ItemStack slotItem = this.items[i];
            if (slotItem != null && slotItem.isSimilar(item)) {
                int slotAmount = slotItem.getAmount();

                if (slotAmount <= remainingToRemove) {
                    // take whole slot
                    removedItem.setAmount(removedItem.getAmount() + slotAmount);
                    remainingToRemove -= slotAmount;
                    this.items[i] = null;
                } else {
                    // take only what’s needed
                    removedItem.setAmount(removedItem.getAmount() + remainingToRemove);
                    slotItem.setAmount(slotAmount - remainingToRemove);
                    remainingToRemove = 0;
                }
            }
        }

        // If no amount was removed, return null
        if (removedItem.getAmount() <= 0) return null;

        return removedItem;
    }


    private void handleOverflowFromArray(ItemStack[] items, int copyLimit, int maxSize) {
    }

    // return all items in inventory
    public ItemStack[] getAllItems() {
        // Returns the backing array itself, so writes to it change the stored items.
        return this.items;
    }

    // return an item at a specific index
    public ItemStack getItemAtIndex(int i) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to maxSize-1.
        return this.items[i];
    }

    // return the max item storage (slots * 64)
    public int getMaxStorageItems() {
        // Assumes 64 per slot regardless of material, so 9 slots give 576.
        return this.maxSize * 64;
    }

    //--------------------------
    // serialization / deserialization
    //--------------------------

    public void serialize(ConfigurationSection section) {
        section.set("size", maxSize);

        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] == null || this.items[i].getType() == Material.AIR) continue;
            // Keys are slot indexes, so the saved layout keeps the gaps between items.
            section.set("items." + i, this.items[i]);
        }
    }

    public static MinionInventory deserialize(ConfigurationSection section) {
        // Size defaults to 9 when the key is absent.
        int size = section.getInt("size", 9);
        MinionInventory inv = new MinionInventory(size);
        ConfigurationSection itemsSec = section.getConfigurationSection("items");
        if (itemsSec != null) {
            for (String key : itemsSec.getKeys(false)) {
                // A non-numeric key throws NumberFormatException. Slots outside the stored size
                // are skipped.
                int slot = Integer.parseInt(key);
                ItemStack item = itemsSec.getItemStack(key);
                if (slot >= 0 && slot < size) inv.items[slot] = item;
            }
        }
        return inv;
    }
}
