// Stand-in (stubs/) for Bukkit's ShapedRecipe: only the members BazaarFlux calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        // Unchecked here; Bukkit requires one to three rows of equal length.
        rows = shape.clone();
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
        // Bukkit throws for a key not in the shape; this stub accepts it.
        ingredients.put(key, choice);
        return this;
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        return new HashMap<>(ingredients);
    }
}
