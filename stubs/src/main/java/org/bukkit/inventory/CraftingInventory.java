// Stand-in (stubs/) for Bukkit's CraftingInventory: only the members BazaarFlux calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

/** Slot 0 is the result, slots 1..n the grid (n = 4 for a player's own grid, 9 for a workbench). */
public class CraftingInventory extends Inventory {

    public CraftingInventory(InventoryHolder holder, int gridSize) {
        super(holder, gridSize == 9 ? InventoryType.WORKBENCH : InventoryType.CRAFTING, gridSize + 1, Component.text("Crafting"));
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }

    /** The live grid stacks, null where empty. */
    public ItemStack[] getMatrix() {
        ItemStack[] matrix = new ItemStack[getSize() - 1];
        for (int i = 0; i < matrix.length; i++) matrix[i] = getItem(i + 1);
        return matrix;
    }

    public void setMatrix(ItemStack[] contents) {
        if (contents.length > getSize() - 1) throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + (getSize() - 1) + " or less");
        for (int i = 1; i < getSize(); i++) setItem(i, i - 1 < contents.length ? contents[i - 1] : null);
    }
}
