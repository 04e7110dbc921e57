/*
 * Hooks crafting events so each registered ingredient material crafts into its result item in the
 * 3x3 grid, with the output amount worked out from the grid by a recipe object. While items are
 * arranged, the prepare handler shows the computed result, or clears vanilla output that uses the
 * ingredient in the first five slots or equals a registered result. On the real craft, the craft
 * handler cancels the vanilla craft, consumes the grid and hands the result straight to the
 * player. Both handlers build a throwaway recipe per entry on every event and stop at the first
 * match, in HashMap iteration order.
 */
package me.valravan.custom.recipes.enchantedVariant;

import java.util.HashMap;
import java.util.Map;

import me.valravan.custom.recipes.enchantedVariant.recipe.EnchantedItemRecipe;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class EnchantedVariantRecipeManager implements Listener {

    private final Plugin plugin;
    /**
     * Maps ingredient material to result item; registering the same ingredient twice replaces the
     * earlier result.
     */
    private final Map<Material, ItemStack> registeredRecipes = new HashMap<>();

    public EnchantedVariantRecipeManager(Plugin plugin) {
        this.plugin = plugin;
        // Registers itself as a listener on construction, so creating the manager is enough for
        // both handlers to start receiving events.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void registerRecipe(Material ingredient, ItemStack result) {
        registeredRecipes.put(ingredient, result);
        EnchantedItemRecipe.register(ingredient, result);
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        CraftingInventory inventory = event.getInventory();
        ItemStack[] matrix = inventory.getMatrix();
        if (matrix.length < 9) return; // the 2x2 player grid cannot hold these recipes

        for (Map.Entry<Material, ItemStack> entry : registeredRecipes.entrySet()) {
            Material ingredient = entry.getKey();
            ItemStack result = entry.getValue();

            // The "temp_" key only names this throwaway object; it is rebuilt for every entry on
            // every event.
            EnchantedItemRecipe recipe = new EnchantedItemRecipe(
                    new NamespacedKey(plugin, "temp_" + ingredient.name()),
                    ingredient, result);

            // A matching layout always ends the handler: a positive amount shows a copy of the
            // result with that amount, and zero or less clears the output so vanilla output never
            // appears for it.
            if (recipe.matches(matrix)) {
                int outputAmount = recipe.getOutputAmount(matrix);
                if (outputAmount > 0) {
                    ItemStack finalResult = result.clone();
                    finalResult.setAmount(outputAmount);
                    inventory.setResult(finalResult);
                } else {
                    inventory.setResult(null);
                }
                return;
            }
        }

        // Prevent normal crafting of our ingredients, and our server recipes (which ignore the stack sizes) in any other layout
        for (Map.Entry<Material, ItemStack> entry : registeredRecipes.entrySet()) {
            Material ingredient = entry.getKey();
            boolean hasOurIngredient = true;

            // Reached only when no recipe matched; all of the first five slots must hold the
            // ingredient for the layout to count as ours.
            for (int i = 0; i < 5; i++) {
                ItemStack item = matrix[i];
                if (item == null || item.getType() != ingredient) {
                    hasOurIngredient = false;
                    break;
                }
            }

            // isSimilar ignores stack size, so a vanilla result equal to a registered result at
            // any amount is also cleared.
            if (hasOurIngredient || entry.getValue().isSimilar(inventory.getResult())) {
                inventory.setResult(null);
                return;
            }
        }
    }

    @EventHandler
    public void onCraftComplete(CraftItemEvent event) {
        // Skips crafts another listener already cancelled.
        if (event.isCancelled()) return;

        CraftingInventory inventory = event.getInventory();
        ItemStack[] matrix = inventory.getMatrix();

        for (Map.Entry<Material, ItemStack> entry : registeredRecipes.entrySet()) {
            Material ingredient = entry.getKey();
            ItemStack result = entry.getValue();

            EnchantedItemRecipe recipe = new EnchantedItemRecipe(
                    new NamespacedKey(plugin, "temp_" + ingredient.name()),
                    ingredient, result);

            if (recipe.matches(matrix)) {
                int outputAmount = recipe.getOutputAmount(matrix);
                if (outputAmount > 0) {
                    // Cancelling stops the server's own ingredient consumption and result
                    // handling, which is replaced by the steps below.
                    event.setCancelled(true);

                    ItemStack craftedResult = result.clone();
                    craftedResult.setAmount(outputAmount);

                    // Consume ingredients
                    for (int i = 0; i < 5; i++) { // Slots 1-5
                        ItemStack item = matrix[i];
                        if (item != null) {
                            // With outputAmount 2 each slot loses 64, otherwise 32; for output 1 a
                            // slot of 50 is set to 18 here, and a slot of 32 or fewer is set to
                            // air.
                            int requiredAmount = (outputAmount == 2) ? 64 : 32; // 64 for x2, 32 otherwise
                            if (item.getAmount() > requiredAmount) {
                                item.setAmount(item.getAmount() - requiredAmount);
                                // Crafting inventory index 0 is the result slot, so matrix index i
                                // corresponds to inventory index i + 1.
                                inventory.setItem(i + 1, item); // Slots 1-5 are inputs
                            } else {
                                inventory.setItem(i + 1, new ItemStack(Material.AIR)); // Empty slot
                            }
                        }
                    }

                    // Clear the crafting matrix
                    inventory.setMatrix(new ItemStack[9]);

                    // Add the crafted result directly to the player's inventory
                    Player player = (Player) event.getWhoClicked();
                    // addItem returns the stacks that did not fit, keyed by argument index; each
                    // is dropped at the player's feet.
                    Map<Integer, ItemStack> leftover = player.getInventory().addItem(craftedResult);
                    if (!leftover.isEmpty()) {
                        // Drop any excess items if inventory is full
                        for (ItemStack left : leftover.values()) {
                            player.getWorld().dropItem(player.getLocation(), left);
                        }
                    }

                    // Update inventory to ensure client-server sync
                    player.updateInventory();
                }
                // The first matching layout stops the search even with zero output, and in that
                // case the event is left uncancelled.
                break;
            }
        }
    }
}
