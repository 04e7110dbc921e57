/*
 * Adds a paged list to the chest menu. setupPagination copies the elements and takes the slots to
 * fill. renderPage fills those slots with the current page's items and click actions.
 * addNavigationButtons places previous and next arrows in the first and last slots of the bottom
 * row only when there is a page in that direction. A click on an arrow changes the page and
 * redraws both parts in place, without reopening or rebuilding.
 */
package me.valravan.fluxapi.util.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

// Shows a list of elements over pages in the given slots; arrows at the bottom corners
public abstract class PaginatedInventoryGUI<T> extends InventoryGUI {
    private List<T> elements = new ArrayList<>();
    private List<Integer> pageSlots = new ArrayList<>();
    private int page;

    public PaginatedInventoryGUI(String title, int size, Player viewer) {
        super(title, size, viewer);
    }

    protected abstract ItemStack createItem(T element);

    protected abstract void onClick(T element, Player player, ClickType click);

    public void setupPagination(Collection<? extends T> elements, List<Integer> slots) {
        // The elements are copied into a new list, so sorting leaves the caller's collection
        // alone; the slot list is kept as given, and the page goes back to 0.
        this.elements = new ArrayList<>(elements);
        this.pageSlots = slots;
        this.page = 0;
    }

    public void sortElements(Comparator<? super T> comparator) {
        // Takes effect on the next renderPage.
        elements.sort(comparator);
    }

    public void renderPage() {
        // Example: with 7 slots, page 2 starts at element 14; slots past the end of the list are
        // emptied.
        int start = page * pageSlots.size();
        for (int i = 0; i < pageSlots.size(); i++) {
            int slot = pageSlots.get(i);
            if (start + i < elements.size()) {
                T element = elements.get(start + i);
                // element is captured per slot, so each slot's action calls onClick with its own
                // element.
                setItemWithClickAction(slot, createItem(element), (player, click) -> onClick(element, player, click));
            } else {
                setItem(slot, null);
            }
        }
    }

    public void addNavigationButtons() {
        int size = getInventory().getSize();
        ItemStack filler = button(Material.GRAY_STAINED_GLASS_PANE, Component.text(" "));
        if (page > 0) {
            // size - 9 is the first slot of the bottom row and size - 1 is the last, e.g. 45 and
            // 53 in a six-row chest.
            setItemWithClickAction(size - 9, button(Material.ARROW, Component.text("Previous Page", NamedTextColor.GREEN)),
                    (player, click) -> turnPage(-1));
        } else {
            setItem(size - 9, filler);
        }
        // There is a next page while the elements shown up to this page are fewer than the total:
        // with 7 slots and 14 elements, page 1 reaches 2 * 7 = 14, so there is no arrow.
        if ((page + 1) * pageSlots.size() < elements.size()) {
            setItemWithClickAction(size - 1, button(Material.ARROW, Component.text("Next Page", NamedTextColor.GREEN)),
                    (player, click) -> turnPage(1));
        } else {
            setItem(size - 1, filler.clone());
        }
    }

    private void turnPage(int step) {
        // Arrows appear only when the target page exists, which keeps page within range.
        // buildContent is not called again, so the other items stay as they are.
        page += step;
        renderPage();
        addNavigationButtons();
    }
}
