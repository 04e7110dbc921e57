/*
 * The kinds of recipe a CustomRecipe reports and RecipeManager can filter by.
 */
package me.valravan.custom.recipes;

public enum  RecipeType {
    CRAFTING, FURNACE, AUTO_SMELTER, CUSTOM
}
