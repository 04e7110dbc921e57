/*
 * Shows one recipe read-only. For crafting-table recipes the template fills the same 3x3 block of
 * slots as the editor. An arrow in slot 23 points to the result in slot 25, and back and close
 * buttons sit in slots 48 and 49.
 */
package me.valravan.custom.recipes.gui;

import me.valravan.custom.recipes.CraftingTableRecipe;
import me.valravan.custom.recipes.CustomRecipe;
import me.valravan.fluxapi.util.gui.InventoryGUI;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class RecipeViewerGUI extends InventoryGUI {

    private final CustomRecipe recipe;
    public RecipeViewerGUI(Player player, @NotNull CustomRecipe recipe){
        super("Recipe Viewer", 54, player);

        this.recipe = recipe;
    }

    private ItemStack createArrow(){
        ItemStack arrow = new ItemStack(Material.ARROW);

        ItemMeta meta = arrow.getItemMeta();
        meta.setDisplayName("§eCrafts Into");

        arrow.setItemMeta(meta);

        return arrow;
    }

    public void buildContent(){
        fillGlassPaneBackground();

        if(recipe instanceof CraftingTableRecipe crafting){
            ItemStack[] matrix = crafting.getTemplateMatrix();
            int[] slots = {10,11,12, 19,20,21, 28,29,30};

            for(int i = 0; i < 9; i++){
                if(matrix[i] != null){
                    // Clones are placed in the menu, so they are separate stacks from the recipe's
                    // template.
                    setItem(slots[i], matrix[i].clone());
                }else{
                    setItem(slots[i], null);
                }
            }
        }

        setItem(23, createArrow());

        // A missing result leaves slot 25 as air instead of failing on clone.
        if(recipe.getResult() == null)
            setItem(25, new ItemStack(Material.AIR));
        else
            setItem(25, recipe.getResult().clone());

        setBackButton(48);
        setCloseButton(49);
    }

    @Override
    public void update() {

    }

}
