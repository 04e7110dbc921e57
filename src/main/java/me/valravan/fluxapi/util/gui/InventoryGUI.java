/*
 * Base for chest menus. Each GUI owns one inventory, a map from slot to click action, a set of
 * editable slots and a link to the screen it was opened from. The package-private build prepares
 * each opening: it clears a screen that was built before, puts the back button back, and then
 * calls performAdditionalComputationOnPlayer and buildContent. click runs the action stored for a
 * slot. openNext records this screen as the next one's previous, so back buttons and openPrevious
 * walk back along that chain.
 */
package me.valravan.fluxapi.util.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import me.valravan.fluxapi.util.itemdesign.ItemOptions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

// A chest screen whose slots run actions; InventoryManager routes the clicks
public abstract class InventoryGUI {
    private final Inventory inventory;
    /**
     * Used only by the no-argument open; it is null when the two-argument constructor was used.
     */
    private final Player viewer;
    /**
     * Clicks on slots without an entry do nothing.
     */
    private final Map<Integer, BiConsumer<Player, ClickType>> actions = new HashMap<>();
    private final Set<Integer> editableSlots = new HashSet<>();
    private InventoryGUI previous;
    /**
     * A value of -1 means there is no back button; otherwise build puts it back at this slot after
     * clearing.
     */
    private int backButtonSlot = -1;
    /**
     * False until the first build, so the first opening keeps anything set before it, such as a
     * back button.
     */
    private boolean built;

    public InventoryGUI(String title, int size) {
        this(title, size, null);
    }

    public InventoryGUI(String title, int size, Player viewer) {
        this.inventory = Bukkit.createInventory(null, size, Component.text(title));
        this.viewer = viewer;
    }

    // Runs each time the GUI is opened
    public abstract void buildContent();

    public abstract void update();

    // Called with the viewer right before buildContent
    public void performAdditionalComputationOnPlayer(Player player) {
    }

    public interface AutoCloseHandler {
        void onClosedByPlayer(Player player);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setItem(int slot, ItemStack item) {
        // Removes any action left on the slot so the new item is not clickable; passing null
        // empties the slot.
        actions.remove(slot);
        inventory.setItem(slot, item);
    }

    public void setItemWithClickAction(int slot, ItemStack item, BiConsumer<Player, ClickType> action) {
        inventory.setItem(slot, item);
        actions.put(slot, action);
    }

    // Fills only the empty slots
    public void fillBackground(Material material, String name) {
        ItemStack filler = button(material, Component.text(name));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            // Occupied slots are left alone and fillers get no action, so place the buttons before
            // calling this.
            if (inventory.getItem(slot) == null) inventory.setItem(slot, filler.clone());
        }
    }

    public void fillGlassPaneBackground() {
        fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");
    }

    public void fillRectangle(int topLeft, int bottomRight, ItemStack item) {
        for (int slot : computeRectangleSlots(topLeft, bottomRight)) {
            // Goes through setItem, so any action on these slots is removed.
            setItem(slot, item.clone());
        }
    }

    // The slots of the rectangle between two corner slots, row by row
    public List<Integer> computeRectangleSlots(int topLeft, int bottomRight) {
        List<Integer> slots = new ArrayList<>();
        // Example: corners 10 and 25 span rows 1 to 2 and columns 1 to 7, giving slots 10 to 16
        // and 19 to 25; a top-left column to the right of the bottom-right column gives no slots.
        for (int row = topLeft / 9; row <= bottomRight / 9; row++) {
            for (int column = topLeft % 9; column <= bottomRight % 9; column++) {
                slots.add(row * 9 + column);
            }
        }
        return slots;
    }

    public void setBackButton(int slot) {
        // The slot is remembered so build can restore the button after it clears the screen on a
        // reopen.
        backButtonSlot = slot;
        setItemWithClickAction(slot, new GoBackItem(), (player, click) -> openPrevious(player));
    }

    public void setCloseButton(int slot) {
        setItemWithClickAction(slot, button(Material.BARRIER, Component.text("Close", NamedTextColor.RED)),
                (player, click) -> player.closeInventory());
    }

    // Slots where the player may put and take items freely
    public void setEditable(int[] slots) {
        for (int slot : slots) editableSlots.add(slot);
    }

    public void openNext(Player player, InventoryGUI next) {
        // Any earlier previous is overwritten, so reaching the same GUI from another screen
        // changes where its back button leads.
        next.previous = this;
        InventoryManager.openFor(player, next);
    }

    public void openPrevious(Player player) {
        // With no previous screen, going back closes the inventory.
        if (previous != null) InventoryManager.openFor(player, previous);
        else player.closeInventory();
    }

    public void open(Player player) {
        InventoryManager.openFor(player, this);
    }

    public void open() {
        open(viewer);
    }

    public void openWithListener(Player player) {
        open(player);
    }

    // Builds the content for an opening; a reopened GUI starts again from an empty screen
    void build(Player player) {
        // On a reopening, the old items and actions are dropped so buildContent starts over. The
        // back button is put back because it may have been set outside buildContent.
        if (built) {
            inventory.clear();
            actions.clear();
            if (backButtonSlot >= 0) setBackButton(backButtonSlot);
        }
        built = true;
        performAdditionalComputationOnPlayer(player);
        buildContent();
    }

    boolean isEditable(int slot) {
        return editableSlots.contains(slot);
    }

    void click(Player player, int slot, ClickType click) {
        BiConsumer<Player, ClickType> action = actions.get(slot);
        // Editable slots are tracked separately and answered through isEditable.
        if (action != null) action.accept(player, click);
    }

    static ItemStack button(Material material, Component name) {
        // Built through ItemOptions, so the name shows without italics.
        return new ItemOptions(material).setName(name).buildItemStack();
    }
}
