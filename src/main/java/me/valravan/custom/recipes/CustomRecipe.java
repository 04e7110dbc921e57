/*
 * The contract for a serializable custom recipe: identity by NamespacedKey, a result stack,
 * matching against an inventory and crafting from it, plus setters that edit the recipe's result,
 * ingredients and key.
 */
package me.valravan.custom.recipes;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public interface CustomRecipe extends ConfigurationSerializable {

    NamespacedKey getKey();
    ItemStack getResult();

    boolean matches(Inventory inventory);
    ItemStack craft(Inventory inventory);
    RecipeType getRecipeType();

    void setResult(ItemStack result);
    void setCraftMats(ItemStack[] matrix);

    void setNameSpace(NamespacedKey namespaceKey);

}
