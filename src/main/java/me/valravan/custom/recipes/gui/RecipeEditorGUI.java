/*
 * Lets a player edit a crafting-table recipe in place. The 3x3 ingredient template is laid out in
 * an editable block of slots, with the result in editable slot 25. Saving copies those slots back
 * into the recipe and registers it with RecipeManager, and closing the menu by hand saves as well.
 * Delete unregisters the recipe by key. Rename saves first, then asks for a new key on a sign and
 * registers the recipe again under that key. Recipes of any other type load no grid and get only
 * the buttons.
 */
package me.valravan.custom.recipes.gui;

import java.util.List;

import me.valravan.custom.recipes.CraftingTableRecipe;
import me.valravan.custom.recipes.CustomRecipe;
import me.valravan.custom.recipes.RecipeManager;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.gui.input.SignMenuFactory;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;
import me.valravan.main.BazaarFlux;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class RecipeEditorGUI extends InventoryGUI implements InventoryGUI.AutoCloseHandler {
    private final RecipeManager manager;
    private final CustomRecipe editingRecipe;
    public RecipeEditorGUI(Player player, RecipeManager manager, @NotNull CustomRecipe recipe) {
        super("Recipe Editor", 54, player);
        this.manager = manager;
        editingRecipe = recipe;
    }

    private void loadRecipe(){
        if(editingRecipe instanceof CraftingTableRecipe crafting){
            ItemStack[] matrix = crafting.getTemplateMatrix();
            // Template index i maps to slots[i], a 3x3 block in columns 1 to 3 of rows 1 to 3:
            // index 0 is slot 10, index 4 is slot 20, and index 8 is slot 30. save uses the same
            // table, so the two must stay in step.
            int[] slots = {10,11,12, 19,20,21, 28,29,30};

            // Marked editable so the player can move items into and out of the grid.
            setEditable(slots);

            for(int i = 0; i < 9; i++){
                if(matrix[i] != null){
                    setItem(slots[i], matrix[i]);
                } else {
                    setItem(slots[i], null);
                }
            }

            setItem(25, crafting.getResult());
            // Slot 25 is editable too, so the result can be swapped.
            setEditable(new int[]{25});
        } else {
            Bukkit.getLogger().info("Recipe editor recipe was not loaded! Invalid recipe type!");
        }
    }

    private void drawButtons(){
        setItemWithClickAction(51, new ItemOptions(Material.NAME_TAG)
                .setName(Component.text("Rename", NamedTextColor.GREEN))
                .setLore(LoreDesigner.createLore("<dark_gray>Rename the namespace of this configuration: " +
                        "<br><gray>" + editingRecipe.getKey().getKey(), "Save this configuration as-is.l", NamedTextColor.DARK_GRAY)).buildItemStack()
        , (player, type) -> {
            rename(player);
        });

        setItemWithClickAction(52, new ItemOptions(Material.GREEN_WOOL)
                .setName(Component.text("Save", NamedTextColor.GREEN) )
                .setLore(LoreDesigner.createLore(
                        "Save this configuration as-is",
                        "Save this configuration as-is.l",
                        NamedTextColor.DARK_GRAY)).buildItemStack(), (player, type) -> {
                            save(player);
        });

        setItemWithClickAction(53, new ItemOptions(Material.RED_WOOL)
                .setName(Component.text("Delete", NamedTextColor.RED))
                .setLore(LoreDesigner.createLore("Delete this recipe.",
                        "Delete this recipe. ad",
                        NamedTextColor.DARK_GRAY))
                .buildItemStack(), (player, type) -> {
                    delete(player);
        });

        setBackButton(48);
        setCloseButton(49);
    }

    private void save(Player player){
        ItemStack[] matrix = new ItemStack[9];
        // Reads back through the same slot table loadRecipe uses, so template index i comes from
        // slot slots[i].
        int[] slots = {10,11,12, 19,20,21, 28,29,30};
        for(int i = 0; i < 9; i++){
            matrix[i] = getInventory().getItem(slots[i]);
        }

        ItemStack result = getInventory().getItem(25);

        editingRecipe.setCraftMats(matrix);
        editingRecipe.setResult(result);

        // registerRecipe is called on every save, including for recipes the manager already holds.
        manager.registerRecipe(editingRecipe);

        player.sendMessage("§aRecipe saved.");
        openPrevious(player);
    }

    private void delete(Player player){
        manager.unregisterRecipe(editingRecipe.getKey());
        player.sendMessage("§cRecipe deleted.");
        openPrevious(player);
    }

    private void rename(Player player){
        // Saving before the sign opens keeps the current grid and result in the recipe that is
        // later registered under the new key.
        save(player);

        new SignMenuFactory(FluxService.get(BazaarFlux.class))
                .newMenu(List.of(editingRecipe.getKey().getKey(), "^^^^^^^^^^^^^^", "Edit this line"))
                .reopenIfFail(true)
                .response(
                        (p, lines) -> {
                            // Only names longer than three characters are accepted; "abc" is
                            // rejected and "abcd" moves on to the next checks. Each false return
                            // rejects the input.
                            if (lines[0].length() > 3) {
                                //verify that the provided name space does not match an existing recipe
                                if (manager.getRecipeByNameSpace(lines[0]) == null) {
                                    NamespacedKey newKey;
                                    try {
                                        // NamespacedKey throws IllegalArgumentException for
                                        // characters it does not allow, and that is turned into a
                                        // rejection here.
                                        newKey = new NamespacedKey(FluxService.get(BazaarFlux.class), lines[0]);
                                    } catch (IllegalArgumentException e) {
                                        return false; // not a valid key, e.g. with spaces
                                    }
                                    // unregisterRecipe must run before setNameSpace because it is
                                    // given the recipe's current key. The recipe is then
                                    // registered under the new key.
                                    manager.unregisterRecipe(editingRecipe.getKey());
                                    this.editingRecipe.setNameSpace(newKey);
                                    manager.registerRecipe(editingRecipe);
                                    p.sendMessage(Component.text("Recipe namespace renamed to " + editingRecipe.getKey().getKey() + ".", NamedTextColor.GREEN));
                                    return true;
                                }
                                return false;
                            }
                            return false;
                        }
                )
                .open(player);
    }

    @Override
    public void buildContent() {
        fillGlassPaneBackground();
        loadRecipe();
        drawButtons();
    }

    @Override
    public void update() {

    }

    @Override
    public void onClosedByPlayer(Player player) {
        // Closing the menu by hand goes through save, so edits are registered without pressing
        // Save.
        save(player);
    }
}
