/*
 * Defines a recipe that compresses five stacks of one material. The ingredient goes in the first
 * five crafting-grid cells (the top row and the first two cells of the middle row), and the other
 * four cells must be empty. The static register path builds two Bukkit shaped recipes keyed from
 * the material name. One uses StackSizeIngredient choices of 64 and yields the result as given,
 * and the other uses choices of 32 and yields a single item. Any old entry under each key is
 * removed before the new one is added. Instances keep a cloned result and offer matches and
 * getOutputAmount to check a 3x3 grid.
 */
package me.valravan.custom.recipes.enchantedVariant.recipe;

import java.util.HashMap;
import java.util.Map;

import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;

public class EnchantedItemRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Material ingredient;
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    /**
     * The letters A to E are the same cells that matches reads as indices 0 to 4 of a row-major
     * 3x3 array: A, B and C are 0, 1 and 2, and D and E are 3 and 4.
     */
    private final String[] shape = new String[]{
            "ABC",
            "DE ",
            "   "
    };
    public EnchantedItemRecipe(NamespacedKey key, Material ingredient, ItemStack result) {
        this.key = key;
        this.ingredient = ingredient;
        // Cloned so later changes to the caller's stack do not change this recipe's output;
        // getResult clones again on the way out for the same reason.
        this.result = result.clone();

        // Setup the ingredients map
        setupIngredients();
    }

    /**
     * Fills all five shape letters with the same material; each letter stores only the
     * RecipeChoice from its StackSizeIngredient.
     */
    private void setupIngredients() {
        ingredients.put('A', new StackSizeIngredient(ingredient, 64).getChoice());
        ingredients.put('B', new StackSizeIngredient(ingredient, 64).getChoice());
        ingredients.put('C', new StackSizeIngredient(ingredient, 64).getChoice());
        ingredients.put('D', new StackSizeIngredient(ingredient, 64).getChoice());
        ingredients.put('E', new StackSizeIngredient(ingredient, 64).getChoice());
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    /**
     * Get a result with a specific amount
     */
    public ItemStack getResult(int amount) {
        ItemStack resultCopy = result.clone();
        // The amount is set on the copy only; for example getResult(2) gives two of the result
        // item while the stored result keeps its own amount.
        resultCopy.setAmount(amount);
        return resultCopy;
    }

    /**
     * Get the ingredient choice for the recipe book
     */
    public RecipeChoice getInputChoice() {
        return new RecipeChoice.MaterialChoice(ingredient);
    }

    /**
     * Check if the crafting matrix matches this recipe
     */
    public boolean matches(ItemStack[] craftingMatrix) {
        // craftingMatrix must have at least nine entries in row-major order, with indices 0 to 4
        // as the A to E cells. A null cell or a wrong material returns false at once; for example
        // four ingredient stacks with slot 4 empty gives false.
        int validSlots = 5;

        // Check if the required slots have the ingredient
        for (int i = 0; i < validSlots; i++) {
            ItemStack item = craftingMatrix[i];
            if (item == null || item.getType() != ingredient) {
                return false;
            }
        }

        // Check if remaining slots are empty
        for (int i = validSlots; i < 9; i++) {
            // Both null and AIR count as empty for the four unused cells.
            if (craftingMatrix[i] != null && craftingMatrix[i].getType() != Material.AIR) {
                return false;
            }
        }

        return true;
    }

    /**
     * Get the output amount based on the input
     */
    public int getOutputAmount(ItemStack[] craftingMatrix) {
        // Check for full stacks (64 each)
        boolean allFullStacks = true;
        // Both flags start true, and each stack that is not exactly 64 or not exactly 32 clears
        // the matching flag; a null slot clears both and ends the loop.
        boolean allHalfStacks = true;

        for (int i = 0; i < 5; i++) {
            ItemStack item = craftingMatrix[i];
            if (item == null) {
                allFullStacks = false;
                allHalfStacks = false;
                break;
            }

            if (item.getAmount() != 64) {
                allFullStacks = false;
            }

            if (item.getAmount() != 32) {
                allHalfStacks = false;
            }
        }

        // Examples: five stacks of 64 give 2, five of 32 give 1, and 64, 64, 64, 64, 32 clears
        // both flags and gives 0. Material is not checked here; matches covers that.
        if (allFullStacks) {
            return 2;
        } else if (allHalfStacks) {
            return 1;
        }

        return 0; // Invalid input
    }

    /**
     * Register this custom recipe to the server
     */
    public static void register(Material ingredient, ItemStack result) {
        Plugin plugin = FluxService.get(BazaarFlux.class);
        NamespacedKey key = new NamespacedKey(plugin, "enchanted_" + ingredient.name().toLowerCase());

        EnchantedItemRecipe enchantedRecipe = new EnchantedItemRecipe(key, ingredient, result);

        // Register the actual recipes that Minecraft can use
        // 64+64+64+64+64 -> the given result
        registerFullStackRecipe(plugin, ingredient, result);

        // 32+32+32+32+32 -> 1 enchanted item
        registerHalfStackRecipe(plugin, ingredient, result);
    }

    private static void registerFullStackRecipe(Plugin plugin, Material ingredient, ItemStack result) {
        // For example Material.COBBLESTONE gives "enchanted_cobblestone_full"; the suffix keeps
        // this key apart from the half-stack key.
        NamespacedKey fullKey = new NamespacedKey(plugin, "enchanted_" + ingredient.name().toLowerCase() + "_full");
        ShapedRecipe fullRecipe = new ShapedRecipe(fullKey, result);
        fullRecipe.shape("ABC", "DE ", "   ");
        fullRecipe.setIngredient('A', new StackSizeIngredient(ingredient, 64).getChoice());
        fullRecipe.setIngredient('B', new StackSizeIngredient(ingredient, 64).getChoice());
        fullRecipe.setIngredient('C', new StackSizeIngredient(ingredient, 64).getChoice());
        fullRecipe.setIngredient('D', new StackSizeIngredient(ingredient, 64).getChoice());
        fullRecipe.setIngredient('E', new StackSizeIngredient(ingredient, 64).getChoice());
        // Removing first lets register run again for the same ingredient and replace the earlier
        // recipe instead of colliding with its key.
        Bukkit.removeRecipe(fullKey);
        Bukkit.addRecipe(fullRecipe);
    }

    private static void registerHalfStackRecipe(Plugin plugin, Material ingredient, ItemStack result) {
        ItemStack halfResult = result.clone();
        // The clone is set to one item, so this recipe always gives a single item whatever the
        // result's own amount, and the caller's stack is left as it was.
        halfResult.setAmount(1); // Half result
        NamespacedKey halfKey = new NamespacedKey(plugin, "enchanted_" + ingredient.name().toLowerCase() + "_half");
        ShapedRecipe halfRecipe = new ShapedRecipe(halfKey, halfResult);
        halfRecipe.shape("ABC", "DE ", "   ");
        halfRecipe.setIngredient('A', new StackSizeIngredient(ingredient, 32).getChoice());
        halfRecipe.setIngredient('B', new StackSizeIngredient(ingredient, 32).getChoice());
        halfRecipe.setIngredient('C', new StackSizeIngredient(ingredient, 32).getChoice());
        halfRecipe.setIngredient('D', new StackSizeIngredient(ingredient, 32).getChoice());
        halfRecipe.setIngredient('E', new StackSizeIngredient(ingredient, 32).getChoice());
        // The same remove-then-add order as the full-stack recipe, under the "_half" key.
        Bukkit.removeRecipe(halfKey);
        Bukkit.addRecipe(halfRecipe);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public Material getIngredient() {
        return ingredient;
    }
}
