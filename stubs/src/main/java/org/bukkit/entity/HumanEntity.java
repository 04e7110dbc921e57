// Stand-in (stubs/) for Bukkit's HumanEntity: only the members BazaarFlux calls, plus the host's click action.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

/** A player-like entity: inventory, the open screen, the cursor, and the vanilla click moves. */
public class HumanEntity extends LivingEntity implements InventoryHolder {

    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView ownView = new InventoryView(new CraftingInventory(this, 4), this);
    private InventoryView openView; // null: only the own inventory
    private InventoryView closing;
    private ItemStack cursor;
    private Recipe matched; // server recipe matching the open crafting grid

    protected HumanEntity(EntityType type, UUID uuid, Location location) {
        super(type, uuid, location);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open screen, or the player's own inventory view. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : ownView;
    }

    /** Opens a screen; an open one is closed first with reason OPEN_NEW. */
    public InventoryView openInventory(Inventory top) {
        if (openView != null && openView != closing) closeInventory(InventoryCloseEvent.Reason.OPEN_NEW);
        openView = new InventoryView(top, this);
        matched = null;
        return openView;
    }

    /** The 3x3 crafting grid of a crafting table. */
    public InventoryView openWorkbench(Location location, boolean force) {
        // Location and force are ignored, so a table always opens. Bukkit, without force, opens
        // nothing unless a crafting table is there.
        return openInventory(new CraftingInventory(null, 9));
    }

    public void closeInventory() {
        closeInventory(InventoryCloseEvent.Reason.PLUGIN);
    }

    /** Fires InventoryCloseEvent for the open view (the own view too, as on Paper); grid and cursor items go back to the inventory. */
    public void closeInventory(InventoryCloseEvent.Reason reason) {
        InventoryView view = getOpenInventory();
        if (view == closing) return; // a close handler closing the same screen again
        closing = view;
        try {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view, reason));
        } finally {
            closing = null;
        }
        if (openView == view) openView = null;
        matched = null;
        if (view.getTopInventory() instanceof CraftingInventory grid) {
            for (ItemStack item : grid.getMatrix()) if (item != null) giveBack(item);
            grid.clear();
        }
        if (cursor != null && !cursor.isEmpty()) giveBack(cursor);
        cursor = null;
    }

    private void giveBack(ItemStack item) {
        for (ItemStack rest : inventory.addItem(item.clone()).values()) getWorld().dropItem(getLocation(), rest);
    }

    /** The live cursor stack, or an empty AIR stack. */
    public ItemStack getItemOnCursor() {
        return cursor != null && !cursor.isEmpty() ? cursor : new ItemStack(Material.AIR, 0);
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.isEmpty() ? null : item.clone();
    }

    /**
     * Host-only: a click on a raw slot of the open view (or the own inventory view). Fires InventoryClickEvent (CraftItemEvent
     * on a crafting result while a server recipe matches); when not cancelled does the vanilla move. A changed grid is prepared again.
     */
    public void click(int rawSlot, ClickType click) {
        InventoryView view = getOpenInventory();
        Inventory clicked = view.getInventory(rawSlot);
        if (clicked == null) throw new IllegalArgumentException("No slot " + rawSlot + " in this view (0.." + (view.countSlots() - 1) + ")");
        CraftingInventory grid = view.getTopInventory() instanceof CraftingInventory c ? c : null;
        List<ItemStack> before = grid == null ? null : snapshot(grid);
        boolean result = grid != null && rawSlot == 0;
        InventoryClickEvent event = result && matched != null ? new CraftItemEvent(view, rawSlot, click)
                : new InventoryClickEvent(view, rawSlot, click);
        Bukkit.getPluginManager().callEvent(event);
        if (getOpenInventory() != view) return;
        if (!event.isCancelled()) {
            if (result) takeResult(grid, click.isShiftClick());
            else move(view, clicked, view.convertSlot(rawSlot), click);
        }
        if (grid != null && !before.equals(snapshot(grid))) prepare(view, grid);
    }

    /** Host-only: a left drag of the cursor stack over raw slots (empty or holding the same item); fires InventoryDragEvent, then splits the stack evenly. */
    public void drag(int... rawSlots) {
        InventoryView view = getOpenInventory();
        InventoryDragEvent event = new InventoryDragEvent(view, new LinkedHashSet<>(Arrays.stream(rawSlots).boxed().toList()));
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || cursor == null) return;
        int each = cursor.getAmount() / event.getRawSlots().size();
        for (int raw : event.getRawSlots()) {
            ItemStack put = cursor.clone();
            // The new amount is not capped at the maximum stack size, unlike vanilla dragging.
            put.setAmount(each + (view.getItem(raw) == null ? 0 : view.getItem(raw).getAmount()));
            view.setItem(raw, put);
            cursor.subtract(each);
        }
    }

    private static List<ItemStack> snapshot(CraftingInventory grid) {
        return Arrays.stream(grid.getMatrix()).map(i -> i == null ? null : i.clone()).toList();
    }

    private void takeResult(CraftingInventory grid, boolean shift) {
        ItemStack result = grid.getResult();
        if (result == null) return;
        if (shift) {
            // Shift-click crafts only once here. Vanilla repeats the craft while the grid and the
            // inventory allow.
            if (inventory.fill(result, 0, 36) > 0) return;
        } else if (cursor == null || cursor.isEmpty()) {
            cursor = result.clone();
        } else if (cursor.isSimilar(result) && cursor.getAmount() + result.getAmount() <= cursor.getMaxStackSize()) {
            cursor.add(result.getAmount());
        } else {
            return;
        }
        grid.setResult(null);
        // Each ingredient just loses one item. Vanilla leaves container remainders, such as an
        // empty bucket, in the grid.
        for (int i = 1; i < grid.getSize(); i++) {
            ItemStack item = grid.getItem(i);
            if (item != null) item.subtract(1);
        }
    }

    private void move(InventoryView view, Inventory inv, int slot, ClickType click) {
        ItemStack current = inv.getItem(slot);
        ItemStack held = cursor != null && !cursor.isEmpty() ? cursor : null;
        if (click == ClickType.DOUBLE_CLICK) return; // collecting to the cursor is not modelled
        if (click.isShiftClick()) {
            if (current == null) return;
            Inventory top = view.getTopInventory();
            int rest;
            if (inv == top) rest = inventory.fill(current, 0, 36);
            else if (top instanceof CraftingInventory) rest = slot < 9 || slot > 35 ? inventory.fill(current, 9, 36) : inventory.fill(current, 0, 9);
            else rest = top.fill(current, 0, top.getSize());
            if (rest == 0) inv.setItem(slot, null);
            else current.setAmount(rest);
            return;
        }
        if (held == null) {
            if (current == null) return;
            int take = click == ClickType.LEFT ? current.getAmount() : (current.getAmount() + 1) / 2;
            cursor = current.clone();
            cursor.setAmount(take);
            current.subtract(take);
            if (current.isEmpty()) inv.setItem(slot, null);
        } else if (current == null) {
            ItemStack put = held.clone();
            put.setAmount(click == ClickType.LEFT ? held.getAmount() : 1);
            inv.setItem(slot, put);
            held.subtract(put.getAmount());
        } else if (current.isSimilar(held)) {
            int n = Math.min(click == ClickType.LEFT ? held.getAmount() : 1, current.getMaxStackSize() - current.getAmount());
            current.add(Math.max(n, 0));
            held.subtract(Math.max(n, 0));
        } else {
            inv.setItem(slot, held);
            cursor = current;
        }
    }

    /** Sets the grid's result from the first matching server recipe, then fires PrepareItemCraftEvent. */
    private void prepare(InventoryView view, CraftingInventory grid) {
        matched = null;
        ItemStack[] matrix = grid.getMatrix();
        for (Iterator<Recipe> it = Bukkit.getServer().recipeIterator(); it.hasNext() && matched == null; ) {
            // Only shaped recipes are tried, so a shapeless recipe never yields a result here,
            // unlike the server.
            if (it.next() instanceof ShapedRecipe r && fits(r, matrix)) matched = r;
        }
        grid.setResult(matched == null ? null : matched.getResult());
        Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(view));
    }

    /** Shaped matching as in vanilla: the trimmed shape at any offset, mirrored or not; other grid slots empty. */
    private static boolean fits(ShapedRecipe recipe, ItemStack[] matrix) {
        int w = matrix.length == 9 ? 3 : 2;
        List<String> rows = new ArrayList<>(Arrays.stream(recipe.getShape()).filter(s -> !s.isBlank()).toList());
        if (rows.isEmpty()) return false;
        int left = rows.stream().mapToInt(s -> s.length() - s.stripLeading().length()).min().getAsInt();
        int right = rows.stream().mapToInt(s -> s.stripTrailing().length()).max().getAsInt();
        int h = rows.size(), pw = right - left;
        for (int dy = 0; dy + h <= w; dy++)
            for (int dx = 0; dx + pw <= w; dx++)
                for (int mirror = 0; mirror < 2; mirror++)
                    if (fitsAt(recipe, rows, matrix, w, dx, dy, left, pw, mirror == 1)) return true;
        return false;
    }

    private static boolean fitsAt(ShapedRecipe recipe, List<String> rows, ItemStack[] matrix, int w, int dx, int dy, int left, int pw, boolean mirror) {
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                ItemStack item = matrix[y * w + x];
                int px = x - dx, py = y - dy;
                char c = ' ';
                if (py >= 0 && py < rows.size() && px >= 0 && px < pw) {
                    String row = rows.get(py);
                    int col = left + (mirror ? pw - 1 - px : px);
                    c = col < row.length() ? row.charAt(col) : ' ';
                }
                RecipeChoice choice = c == ' ' ? null : recipe.getChoiceMap().get(c);
                if (choice == null ? item != null : item == null || !choice.test(item)) return false;
            }
        }
        return true;
    }
}
