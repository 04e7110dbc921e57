/*
 * A shaped crafting recipe that compares a crafting grid slot by slot against a stored template of
 * item stacks. matches checks whether each position holds enough of the right ingredient. craft
 * then subtracts the template amounts from the grid and returns a copy of the result. getMaxCrafts
 * counts how many crafts the grid could supply. The constructor and getTemplateMatrix copy the
 * template, and serialize and deserialize store it as a list under "matrix" beside the superclass
 * fields.
 */
package me.valravan.custom.recipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.valravan.custom.recipes.abstraction.AbstractRecipe;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftingTableRecipe extends AbstractRecipe {

    /**
     * Indexed like CraftingInventory.getMatrix(); a null slot requires the matching grid slot to
     * be empty.
     */
    private ItemStack[] matrix;

    public CraftingTableRecipe(NamespacedKey key, ItemStack[] matrix, ItemStack result) {
        super(key, result, RecipeType.CRAFTING);
        // Each stack is cloned, so later changes to the caller's array or stacks do not alter the
        // recipe.
        this.matrix = new ItemStack[matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            ItemStack src = matrix[i];
            this.matrix[i] = src == null ? null : src.clone();
        }
    }


    @Override
    public boolean matches(Inventory inventory) {
        if (!(inventory instanceof CraftingInventory crafting)) return false;
        ItemStack[] invMatrix = crafting.getMatrix();
        // A smaller grid (e.g. the 2x2 player grid) cannot hold this recipe
        if (invMatrix.length < matrix.length) return false;
        // A recipe without ingredients (a new, unfilled one) crafts nothing
        if (Arrays.stream(matrix).allMatch(Objects::isNull)) return false;

        // Positions are fixed: an ingredient at index 0 only matches grid index 0, so the same
        // shape moved elsewhere in the grid does not match.
        for (int i = 0; i < matrix.length; i++) {
            ItemStack expected = matrix[i];
            ItemStack actual = invMatrix[i];

            if (expected == null && actual == null) continue;
            if (expected == null || actual == null) return false;

            // isSimilar ignores stack size, so the amount is checked separately. A template stack
            // of 2 is met by 2 or more in the slot.
            if (!actual.isSimilar(expected)) return false;
            if (actual.getAmount() < expected.getAmount()) return false;
        }
        return true;
    }

    @Override
    public ItemStack craft(Inventory inventory) {
        // craft does not call matches itself, so the caller must check matches first to make sure
        // every required slot holds enough.
        if (!(inventory instanceof CraftingInventory crafting))
            throw new IllegalArgumentException("Inventory must be a CraftingInventory");

        ItemStack resultStack = result.clone();
        ItemStack[] invMatrix = crafting.getMatrix();

        for (int i = 0; i < matrix.length; i++) {
            ItemStack required = matrix[i];
            if (required == null) continue;

            ItemStack current = invMatrix[i];
            if (current == null) continue;

            // For example, 5 in the slot with 2 required leaves 3. With 2 in the slot and 2
            // required, 0 remain and the slot is cleared to null.
            int remaining = current.getAmount() - required.getAmount();
            if (remaining > 0) {
                current.setAmount(remaining);
                invMatrix[i] = current;
            } else {
                invMatrix[i] = null;
            }
        }

        // The edited array is written back so the grid shows the consumed ingredients.
        crafting.setMatrix(invMatrix);
        return resultStack;
    }

    @Override
    public void setResult(ItemStack result) {
        this.result = result;
    }

    @Override
    public void setCraftMats(ItemStack[] matrix) {
        this.matrix = matrix;
    }

    public ItemStack[] getTemplateMatrix() {
        ItemStack[] copy = new ItemStack[matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            copy[i] = matrix[i] == null ? null : matrix[i].clone();
        }
        return copy;
    }


    /**
     * Returns the minimum, over the ingredient slots, of slot amount divided by required amount.
     * For example, 7/2=3 and 5/1=5 give 3. An empty required slot gives 0, and a template with no
     * ingredients gives Integer.MAX_VALUE.
     */
    public int getMaxCrafts(CraftingInventory inv) {
        int max = Integer.MAX_VALUE;
        ItemStack[] invMatrix = inv.getMatrix();

        for (int i = 0; i < matrix.length; i++) {
            ItemStack expected = matrix[i];
            if (expected == null) continue;

            ItemStack actual = invMatrix[i];
            if (actual == null) return 0;

            int crafts = actual.getAmount() / expected.getAmount();
            max = Math.min(max, crafts);
        }

        return max;
    }


    // serialize

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();

        // Null slots stay in the list so that positions survive a save and load.
        List<ItemStack> matrixList = new ArrayList<>(Arrays.asList(matrix));
        map.put("matrix", matrixList);

        return map;
    }

    public static CraftingTableRecipe deserialize(Map<String, Object> map) {
        NamespacedKey key = NamespacedKey.fromString((String) map.get("key"));
        ItemStack result = (ItemStack) map.get("result");

        @SuppressWarnings("unchecked")
        List<ItemStack> matrixList = (List<ItemStack>) map.get("matrix");

        // The array always has 9 slots, and a shorter stored list leaves the trailing slots null.
        // The constructor then clones these stacks again.
        ItemStack[] matrix = new ItemStack[9]; // assuming 3x3 crafting grid
        for (int i = 0; i < matrixList.size(); i++) {
            matrix[i] = matrixList.get(i);
        }

        return new CraftingTableRecipe(key, matrix, result);
    }

}
