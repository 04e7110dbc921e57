package me.valravan.custom.recipes.enchantedVariant.recipe;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * Pairs a material with a minimum stack size. The recipe choice checks only the material, and
 * test() adds the amount check.
 */
public class StackSizeIngredient {
    private final Material material;
    private final int requiredAmount;
    private final RecipeChoice choice;

    public StackSizeIngredient(Material material, int requiredAmount) {
        this.material = material;
        this.requiredAmount = requiredAmount;
        this.choice = new RecipeChoice.MaterialChoice(material);
    }

    /**
     * Check if the item matches this ingredient and has enough in the stack
     */
    public boolean test(ItemStack item) {
        // This is a minimum, not an exact count: with 32 required, a stack of 40 passes and 31
        // fails.
        return choice.test(item) && item.getAmount() >= requiredAmount;
    }

    /**
     * Get the choice for Minecraft's recipe system
     */
    public RecipeChoice getChoice() {
        return choice;
    }

    /**
     * Get the required amount of the stack
     */
    public int getRequiredAmount() {
        return requiredAmount;
    }

    /**
     * Get a display representation for recipe books
     */
    public ItemStack getDisplayStack() {
        ItemStack stack = new ItemStack(material);
        // The display stack shows the required amount, e.g. 64.
        stack.setAmount(requiredAmount);
        return stack;
    }
}
