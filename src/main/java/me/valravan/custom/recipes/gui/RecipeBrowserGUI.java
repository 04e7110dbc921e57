/*
 * Shows every recipe from RecipeManager as a paged grid in a 54-slot menu, 28 icons per page, each
 * named after its key and listing its type. A left click opens a read-only viewer. A right click
 * opens the editor for players with the customrecipe.edit permission, and those players also get a
 * button that creates and registers a new placeholder recipe and opens it for editing. The arrow
 * buttons change the page field and call open again to show the new page.
 */
package me.valravan.custom.recipes.gui;

import java.util.ArrayList;
import java.util.List;

import me.valravan.custom.recipes.CustomRecipe;
import me.valravan.custom.recipes.RecipeManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RecipeBrowserGUI extends InventoryGUI {
    private RecipeManager manager;
    private int page = 0;
    private Player player;
    public RecipeBrowserGUI(Player player) {
        super("Recipe Browser", 54, player);
    }

    @Override
    public void performAdditionalComputationOnPlayer(Player player){
        // buildContent reads both player and manager, so this has to run before it; both fields
        // are null until then.
        this.player = player;
        manager = FluxService.get(RecipeManager.class);
    }

    @Override
    public void buildContent() {
        fillGlassPaneBackground();

        // Copied into a list so recipes can be picked by position; for example page 2 starts at
        // index 56.
        List<CustomRecipe> recipes = new ArrayList<>(manager.getRecipes());

        int start = page * 28;

        for (int i = 0; i < 28 && start + i < recipes.size(); i++) {
            CustomRecipe recipe = recipes.get(start + i);

            ItemStack icon;
            // A recipe with no result is shown as a barrier, so its slot still has a clickable
            // icon.
            if(recipe.getResult() == null) {
                icon = new ItemStack(Material.BARRIER);
            } else {
                icon = recipe.getResult().clone();
            }

            ItemMeta meta = icon.getItemMeta();
            meta.setDisplayName("§e" + recipe.getKey().getKey());

            if(player.hasPermission("customrecipe.edit")){
                meta.setLore(List.of(
                        "§7Type: " + recipe.getRecipeType(),
                        "",
                        "§eClick to view",
                        "§eRight click to edit"
                ));
            } else {
                meta.setLore(List.of(
                        "§7Type: " + recipe.getRecipeType(),
                        "",
                        "§eClick to view"
                ));
            }

            icon.setItemMeta(meta);

            // 10 + i + (i / 7) * 2 fills seven columns per row and skips two border slots between
            // rows: i=0 gives 10, i=6 gives 16, i=7 gives 19, and i=27 gives 43.
            setItemWithClickAction(10 + i + (i / 7) * 2, icon, (player, clickType) -> {
                if (clickType.isLeftClick()) {
                    openNext(player, new RecipeViewerGUI(player, recipe));
                } else if (clickType.isRightClick() && player.hasPermission("customrecipe.edit")) {
                    openNext(player, new RecipeEditorGUI(player, manager, recipe));
                }
            });
        }

        if (page > 0) {
            setItemWithClickAction(45, new ItemOptions(Material.ARROW).setName(Component.text("Previous Page", NamedTextColor.GREEN)).buildItemStack(), (player, clickType) -> {
                page--;
                open(player);
            });
        }
        // The next arrow appears only when more recipes follow. With 30 recipes, page 0 shows it
        // because 28 < 30, and page 1 hides it because 56 < 30 is false.
        if (start + 28 < recipes.size()) {
            setItemWithClickAction(52, new ItemOptions(Material.ARROW).setName(Component.text("Next Page", NamedTextColor.GREEN)).buildItemStack(), (player, clickType) -> {
                page++;
                open(player);
            });
        }

        //fills in the last inventory slot with an add recipe item
        //only true if the player has permission to edit
        if (player.hasPermission("customrecipe.edit")){
            ItemStack addItem = new ItemOptions(Material.GOLD_INGOT).setName(Component.text("Add a new recipe", NamedTextColor.YELLOW)).buildItemStack();
            setItemWithClickAction(53, addItem, (player, clickType) -> {
                //create a dummy recipe, under a name no saved recipe has
                String name = "dummy_recipe";
                // Tries dummy_recipe, then dummy_recipe_2, dummy_recipe_3 and so on, stopping at
                // the first name getRecipeByNameSpace does not find; with the first two taken it
                // yields dummy_recipe_3.
                for (int i = 2; manager.getRecipeByNameSpace(name) != null; i++) name = "dummy_recipe_" + i;
                CustomRecipe dummyRecipe = RecipeManager.createDummyCraftingRecipe(name);

                //register the new recipe
                FluxService.get(RecipeManager.class).registerRecipe(dummyRecipe);

                //Open the new recipe in edit menu
                openNext(player, new RecipeEditorGUI(player, manager, dummyRecipe));
            });
        }
    }

    @Override
    public void update() {
        buildContent();
    }
}
