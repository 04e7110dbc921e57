/*
 * Tests custom crafting. An editor GUI creates, renames and deletes recipes that survive restarts;
 * a browser pages through them; a workbench crafts only on an exact grid match and uses up the
 * ingredients once; a result with no room is dropped. Five equal stacks compress into enchanted
 * variants that cannot be placed, and a full 2x2 player grid logs no error. Recipes are either
 * built in the GUI or registered directly on the RecipeManager obtained from FluxService, and
 * crafting goes through openWorkbench and raw-slot clicks.
 */
package me.valravan.custom.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import me.valravan.PluginTest;
import me.valravan.fluxapi.FluxService;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class RecipeTest extends PluginTest {

    private static String name(ItemStack item) {
        return PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
    }

    private static String title(Player p) {
        return PlainTextComponentSerializer.plainText().serialize(p.getOpenInventory().title());
    }

    /** Moves what lies in raw slot `from` onto raw slot `to` with the click given. */
    private static void move(Player p, int from, int to, ClickType click) {
        // The first left click picks up the whole stack onto the cursor; the given click then
        // drops it on the target, all of it for LEFT and one item for RIGHT.
        p.click(from, ClickType.LEFT);
        p.click(to, click);
    }

    /** Registers a recipe: 2 diamonds in the top left slot and planks in the middle make a diamond pickaxe. */
    private void registerPickRecipe() {
        // The grid is row-major with indexes 0..8, so 0 is top left and 4 is the centre; the stack
        // of 2 makes the diamond amount part of the recipe.
        ItemStack[] grid = new ItemStack[9];
        grid[0] = new ItemStack(Material.DIAMOND, 2);
        grid[4] = new ItemStack(Material.OAK_PLANKS);
        FluxService.get(RecipeManager.class).registerRecipe(new CraftingTableRecipe(new NamespacedKey(plugin, "pick"), grid, new ItemStack(Material.DIAMOND_PICKAXE)));
    }

    private InventoryView openWorkbench(Player p) {
        // A crafting table is placed at a fixed spot and right-clicked, so the returned view is
        // the workbench screen.
        Block table = server.getWorld("world").getBlockAt(2, 65, 0);
        table.setType(Material.CRAFTING_TABLE);
        p.rightClick(table);
        return p.getOpenInventory();
    }

    @Test
    void j16_recipeEditorCreatesRenamesAndDeletesRecipes() {
        Player p = op("Admin");
        p.getInventory().addItem(new ItemStack(Material.DIAMOND, 2), new ItemStack(Material.OAK_PLANKS), new ItemStack(Material.GOLDEN_SWORD));
        run(p, "customrecipe gui");
        assertEquals("Recipe Browser", title(p));
        p.click(53, ClickType.LEFT); // add a new recipe
        assertEquals("Recipe Editor", title(p));
        assertEquals(Material.GREEN_CONCRETE, p.getOpenInventory().getItem(25).getType());
        // hotbar 0..2 are raw 81..83 under a 54 slot screen
        p.click(81, ClickType.LEFT);
        p.click(10, ClickType.RIGHT);
        p.click(11, ClickType.RIGHT);
        move(p, 82, 20, ClickType.LEFT);
        // Dropping the sword on result slot 25 swaps the green concrete placeholder onto the
        // cursor.
        move(p, 83, 25, ClickType.LEFT);
        p.click(84, ClickType.LEFT); // the green concrete goes back to the hotbar
        p.click(52, ClickType.LEFT); // save
        assertEquals("Recipe saved.", last(p));
        assertEquals("Recipe Browser", title(p));
        // A new recipe is saved under the default name dummy_recipe.
        assertEquals("dummy_recipe", name(p.getOpenInventory().getItem(10)));

        p.click(10, ClickType.RIGHT);
        p.click(51, ClickType.LEFT); // rename on a sign
        p.writeSign("sword recipe"); // no valid key: the sign asks again
        p.writeSign("sword_recipe");
        assertEquals("Recipe namespace renamed to sword_recipe.", last(p));
        assertEquals(List.of("[Custom Recipe] Reloaded."), run(p, "customrecipe restart"));

        // After the server restart, the renamed recipe and its contents are read back in the same
        // editor slots, and slot 12 stays empty.
        restart();
        p = op("Admin");
        run(p, "customrecipe gui");
        assertEquals("sword_recipe", name(p.getOpenInventory().getItem(10)));
        p.click(10, ClickType.LEFT);
        InventoryView view = p.getOpenInventory();
        assertEquals("Recipe Viewer", title(p));
        assertEquals(List.of(Material.DIAMOND, Material.DIAMOND, Material.OAK_PLANKS, Material.GOLDEN_SWORD),
                List.of(view.getItem(10).getType(), view.getItem(11).getType(), view.getItem(20).getType(), view.getItem(25).getType()));
        assertNull(view.getItem(12));

        p.click(48, ClickType.LEFT); // back
        p.click(10, ClickType.RIGHT);
        p.click(53, ClickType.LEFT); // delete
        assertEquals("Recipe deleted.", last(p));
        // The deleted recipe's slot shows the gray filler pane, both now and after another
        // restart.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, p.getOpenInventory().getItem(10).getType());
        restart();
        Player viewer = join("Viewer");
        run(viewer, "customrecipe gui");
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, viewer.getOpenInventory().getItem(10).getType());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, viewer.getOpenInventory().getItem(53).getType()); // no "add" without customrecipe.edit
    }

    @Test
    void addingARecipeKeepsAnUnrenamedOne() {
        Player p = op("Admin");
        run(p, "customrecipe gui");
        // Two unrenamed recipes both get the default name, yet the count of 2 shows the second
        // does not replace the first.
        for (int i = 0; i < 2; i++) {
            p.click(53, ClickType.LEFT); // add
            p.click(52, ClickType.LEFT); // save
        }
        assertEquals(2, FluxService.get(RecipeManager.class).getRecipes().size());
    }

    @Test
    void j17_customRecipeCraftsAndConsumesOnce() {
        registerPickRecipe();
        Player p = join("Steve");
        p.getInventory().addItem(new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.OAK_PLANKS, 2));
        InventoryView view = openWorkbench(p);
        // workbench: 0 result, 1..9 grid, hotbar 0..8 at raw 37..45
        move(p, 37, 1, ClickType.LEFT);
        move(p, 38, 5, ClickType.LEFT);
        assertEquals(Material.DIAMOND_PICKAXE, view.getItem(0).getType());
        p.click(0, ClickType.LEFT);
        assertEquals(Material.DIAMOND_PICKAXE, p.getItemOnCursor().getType());
        // One craft takes 2 of 3 diamonds and 1 of 2 planks, leaving 1 and 1.
        assertEquals(1, view.getItem(1).getAmount());
        assertEquals(1, view.getItem(5).getAmount());
        assertNull(view.getItem(0)); // one diamond is too few for a second craft
    }

    @Test
    void craftedResultWithoutRoomIsDroppedAndAnEmptyRecipeCraftsNothing() {
        registerPickRecipe();
        FluxService.get(RecipeManager.class).registerRecipe(RecipeManager.createDummyCraftingRecipe("dummy_recipe")); // as "Add a new recipe"
        Player p = join("Steve");
        p.getInventory().addItem(new ItemStack(Material.DIAMOND, 2), new ItemStack(Material.OAK_PLANKS));
        InventoryView view = openWorkbench(p);
        move(p, 37, 1, ClickType.LEFT);
        move(p, 38, 5, ClickType.LEFT);
        // With all 36 inventory slots full and the cursor holding stone, the crafted pickaxe has
        // nowhere to go and is dropped as an item entity.
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Material.DIRT, 64));
        p.setItemOnCursor(new ItemStack(Material.STONE));
        p.click(0, ClickType.LEFT);
        assertEquals(1, p.getWorld().getEntities().stream()
                .filter(e -> e instanceof Item item && item.getItemStack().getType() == Material.DIAMOND_PICKAXE).count());
        // The dummy recipe has an empty grid, and once the grid is used up it produces no result.
        assertNull(view.getItem(0)); // the grid is empty now
    }

    @Test
    void recipeBrowserPagesThroughAllRecipes() {
        for (int i = 0; i < 29; i++)
            FluxService.get(RecipeManager.class).registerRecipe(new CraftingTableRecipe(new NamespacedKey(plugin, "r" + i), new ItemStack[9], new ItemStack(Material.STONE)));
        Player p = join("Steve");
        run(p, "customrecipe gui");
        // Of the 29 recipes, the first page shows 28 and the next page the last one.
        assertEquals(28, countOpen(p, Material.STONE));
        p.click(52, ClickType.LEFT); // next page
        assertEquals(1, countOpen(p, Material.STONE));
        p.click(45, ClickType.LEFT); // previous page
        assertEquals(28, countOpen(p, Material.STONE));
    }

    private static long countOpen(Player p, Material material) {
        // Only the top inventory is counted, so stone in the player's own slots is not included.
        return Arrays.stream(p.getOpenInventory().getTopInventory().getContents()).filter(i -> i != null && i.getType() == material).count();
    }

    @Test
    void customRecipesMatchOnlyTheExactGrid() {
        registerPickRecipe();
        Player p = join("Steve");
        p.getInventory().addItem(new ItemStack(Material.DIAMOND, 2), new ItemStack(Material.OAK_PLANKS), new ItemStack(Material.DIRT));
        InventoryView view = openWorkbench(p);
        move(p, 37, 2, ClickType.LEFT); // shifted one to the right
        move(p, 38, 6, ClickType.LEFT);
        assertNull(view.getItem(0));
        // Moving the diamonds back to slot 1 and the planks to slot 5 restores the exact layout,
        // which matches.
        move(p, 2, 1, ClickType.LEFT);
        p.click(6, ClickType.LEFT);
        p.click(5, ClickType.LEFT);
        assertEquals(Material.DIAMOND_PICKAXE, view.getItem(0).getType());
        // Any extra item in an otherwise matching grid stops the match.
        move(p, 39, 9, ClickType.LEFT); // an extra item
        assertNull(view.getItem(0));
        p.click(9, ClickType.LEFT);
        p.click(39, ClickType.LEFT);
        // A right-click picks up half of the 2 diamonds, leaving 1, which is below the recipe's
        // amount.
        p.click(1, ClickType.RIGHT); // one diamond taken off: too few
        assertNull(view.getItem(0));
        p.click(1, ClickType.LEFT);
        ItemStack named = new ItemStack(Material.DIAMOND, 2);
        var meta = named.getItemMeta();
        meta.setDisplayName("Gem");
        named.setItemMeta(meta);
        view.setItem(1, null);
        p.getInventory().setItem(8, named);
        // Two diamonds with a display name do not count as the plain diamonds the recipe asks for.
        move(p, 45, 1, ClickType.LEFT); // a renamed diamond is another item
        assertNull(view.getItem(0));
    }

    @Test
    void j18_fiveStacksCraftEnchantedVariantsThatCannotBePlaced() {
        Player p = join("Steve");
        for (int i = 0; i < 5; i++) p.getInventory().addItem(new ItemStack(Material.COBBLESTONE, 64));
        InventoryView view = openWorkbench(p);
        for (int i = 0; i < 5; i++) move(p, 37 + i, 1 + i, ClickType.LEFT);
        // Five stacks of 64 (320 cobblestone) give 2 enchanted items, and the whole grid is used
        // up.
        assertEquals(2, view.getItem(0).getAmount());
        p.click(0, ClickType.LEFT);
        ItemStack enchanted = p.getInventory().getItem(0);
        assertEquals("Enchanted Cobblestone", name(enchanted));
        assertEquals(2, enchanted.getAmount());
        for (int i = 1; i <= 9; i++) assertNull(view.getItem(i));

        for (int i = 1; i <= 5; i++) p.getInventory().setItem(i, new ItemStack(Material.REDSTONE, 32));
        // Hotbar slot 0 now holds the enchanted cobblestone, so the redstone is taken from raw
        // slots 38..42: five stacks of 32 (160) give 1.
        for (int i = 0; i < 5; i++) move(p, 38 + i, 1 + i, ClickType.LEFT);
        p.click(0, ClickType.LEFT);
        assertEquals("Enchanted Redstone", name(p.getInventory().getItem(1)));
        assertEquals(1, p.getInventory().getItem(1).getAmount());

        p.closeInventory();
        Block target = server.getWorld("world").getBlockAt(0, 65, 3);
        // The held enchanted cobblestone cannot be placed; the target stays air and the stack
        // keeps its 2 items.
        assertFalse(p.placeBlock(target));
        assertEquals(Material.AIR, target.getType());
        assertEquals(2, enchanted.getAmount());
    }

    @Test
    void enchantedVariantsNeedFiveEqualStacks() {
        Player p = join("Steve");
        for (int i = 0; i < 4; i++) p.getInventory().addItem(new ItemStack(Material.COBBLESTONE, 64));
        p.getInventory().setItem(4, new ItemStack(Material.COBBLESTONE, 32));
        InventoryView view = openWorkbench(p);
        for (int i = 0; i < 5; i++) move(p, 37 + i, 1 + i, ClickType.LEFT);
        // Four stacks of 64 and one of 32 are not equal, so there is no result, and clicking the
        // empty result slot takes nothing from the grid.
        assertNull(view.getItem(0)); // 64 and 32 mixed
        p.click(0, ClickType.LEFT);
        assertEquals(64, view.getItem(1).getAmount());
        assertEquals(32, view.getItem(5).getAmount());
        assertNull(p.getInventory().getItem(0)); // nothing crafted
        for (int i = 1; i <= 5; i++) view.setItem(i, null);
        p.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 5));
        p.click(37, ClickType.LEFT);
        // Five equal single items in grid slots 4..8 still give no result.
        for (int i = 4; i <= 8; i++) p.click(i, ClickType.RIGHT); // five single ones in the lower two rows
        assertNull(view.getItem(0));
    }

    @Test
    void fullTwoByTwoGridOfAnIngredientRaisesNoError() {
        Player p = join("Steve");
        p.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 4));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured to a buffer and put back in finally, so later tests print
        // normally even if a click throws.
        System.setErr(new PrintStream(log, true));
        try {
            p.click(36, ClickType.LEFT); // own inventory: 1..4 the 2x2 grid, hotbar at 36..44
            for (int i = 1; i <= 4; i++) p.click(i, ClickType.RIGHT);
        } finally {
            System.setErr(err);
        }
        // A "[Server]" line in the captured output would mean an error was logged while the four
        // cobblestone filled the 2x2 grid.
        assertFalse(log.toString().contains("[Server]"), log.toString());
    }
}
