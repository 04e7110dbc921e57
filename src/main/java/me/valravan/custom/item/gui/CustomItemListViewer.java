/*
 * Lists every registered item definition as paged icons sorted by id, each showing the built item
 * plus a click hint. The paginated base builds icons through createItem and routes clicks to
 * onClick, where only operators can act: left click gives a copy, right click opens the editor.
 */
package me.valravan.custom.item.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.custom.item.abstraction.registry.CustomItemRegistry;
import me.valravan.fluxapi.util.gui.PaginatedInventoryGUI;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class CustomItemListViewer extends PaginatedInventoryGUI<ItemDefinition> {
    /**
     * Creates a new GUI instance.
     *
     * @param player The player.
     */
    public CustomItemListViewer(Player player) {
        super("Custom Item Preview", 6 * 9, player);
    }

    @Override
    protected ItemStack createItem(ItemDefinition element) {
        ItemInstance instance = new ItemInstance(element);
        ItemStack item = instance.buildItemStack();
        // lore() may be null for items without lore, so an empty list is used before appending the
        // hint lines.
        List<Component> lore = item.lore();
        if(lore == null) {
            lore = new ArrayList<>();
        }
        lore.addAll(LoreDesigner.createLore("<br><yellow>Left click to obtain<br>Right click to edit"));
        item.lore(lore);
        return item;
    }

    @Override
    public void buildContent() {

        fillGlassPaneBackground();

        // Slots 10 to 43 span rows 1 to 4 and columns 1 to 7 of the 9-wide grid, giving 28 icons
        // per page.
        List<Integer> slots = computeRectangleSlots(10, 43);

        List<ItemDefinition> items = new ArrayList<>(CustomItemRegistry.getAll());

        setupPagination(items, slots);

        // Sorting runs after setupPagination and before renderPage, so the first page already
        // shows definitions in id order.
        sortElements(Comparator.comparing(ItemDefinition::getId));

        renderPage();

        addNavigationButtons();

        setCloseButton(49);
    }

    @Override
    public void onClick(ItemDefinition element, Player player, ClickType type) {
        if(!player.isOp()) {
            return;
        }
        if(type.isLeftClick()) {
            getItem(player, element);
        }
        if(type.isRightClick()) {
            showEdit(player, element);
        }
    }

    private void showEdit(Player player, ItemDefinition element) {
        CustomItemEditor editor = new CustomItemEditor(player, element);
        openNext(player, editor);
    }

    private void getItem(Player player, ItemDefinition element) {
        ItemInstance instance = new ItemInstance(element);
        // With a full inventory, the leftover stack that addItem returns is not used and the
        // player receives nothing.
        player.getInventory().addItem(instance.buildItemStack());
    }


    @Override
    public void update() {

    }
}
