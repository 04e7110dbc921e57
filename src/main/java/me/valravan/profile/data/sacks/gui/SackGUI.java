/*
 * Shows the contents of one sack as a 54-slot paginated inventory, with one item per stored
 * material sorted by material name, plus buttons for auto-pickup, closing the menu and depositing
 * the whole inventory. buildContent hands the sack's material map to the pagination base and calls
 * update, which wipes and redraws every slot. Each click handler changes the sack first and then
 * calls update, so the view always reflects the sack's current state. Withdrawals rely on the
 * player field, which only performAdditionalComputationOnPlayer assigns.
 */
package me.valravan.profile.data.sacks.gui;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.valravan.fluxapi.util.gui.PaginatedInventoryGUI;
import me.valravan.fluxapi.util.itemdesign.ItemOptions;
import me.valravan.fluxapi.util.itemdesign.LoreDesigner;
import me.valravan.profile.data.sacks.Sack;
import me.valravan.util.StringUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;

public class SackGUI extends PaginatedInventoryGUI<Map.Entry<Material, Integer>> {

    private final Sack sack;
    private Player player;
    private int currentPage = 0;
    int maxPage;

    private List<Material> materials;
    private List<Integer> contentSlots;

    public SackGUI(@NotNull Player p, @NotNull Sack sack) {
        // The title uses the lower-cased type name, so a type named MINING gives "Your mining
        // Sack"; 54 slots is six rows of nine.
        super("Your " + sack.getType().name().toLowerCase() + " Sack", 54, p);
        this.sack = sack;
    }


    public void performAdditionalComputationOnPlayer(Player p) {
        this.player = p;
    }


    public void buildContent() {
        List<Integer> slots = computeRectangleSlots(10, 43);
        setupPagination(sack.getAssociatedSackMap().entrySet(), slots);
        // Sorting by enum name gives a stable alphabetical order no matter how the sack's map
        // iterates.
        sortElements(Comparator.comparing(e -> e.getKey().name()));
        update();
    }


    @Override
    protected void onClick(Map.Entry<Material, Integer> element, Player clicker, ClickType click) {
        doSackAction(click, element.getKey());
    }

    private void setTogglePickUpItem(int slot) {
        // Both the glass colour and the status lore read the flag at draw time, so the button only
        // shows a new state after update redraws it.
        setItemWithClickAction(slot, new ItemOptions(sack.isAutoPickUpEnabled() ? Material.GREEN_STAINED_GLASS : Material.RED_STAINED_GLASS)
                .setName(Component.text("Auto-Pickup", NamedTextColor.YELLOW))
                .setLore(LoreDesigner.createLore("Current Status: " + (sack.isAutoPickUpEnabled() ? "<green>ENABLED" : "<red>DISABLED"))).buildItemStack(), this::toggleAutoPickup);
    }


    private void toggleAutoPickup(Player p, ClickType click) {
        sack.toggleAutoPickUp();
        update();
    }

    @Override
    protected ItemStack createItem(Map.Entry<Material, Integer> materialEntry) {
        Material material = materialEntry.getKey();
        String materialName = StringUtil.toCamelCase(material.name());
        // The stored amount is read from the sack rather than from the entry value; zero is shown
        // dark gray and anything else yellow, for example "<yellow>12</yellow>/" followed by the
        // maximum for that material.
        List<Component> lore = LoreDesigner.createLore("<dark_gray>" + sack.getType().name().toUpperCase() + " SACK </dark_gray><br><br>Stored: " + (sack.getMaterialAmount(material) == 0 ? "<dark_gray>0</dark_gray>" : "<yellow>" + sack.getMaterialAmount(material) + "</yellow>") + "/" + sack.getMaxMaterialAmount(material) + ("<br><br><aqua>Right-Click for stack!</aqua><br><yellow>Click to pickup!</yellow>"), "This is an example width reference", NamedTextColor.GRAY);
        return new ItemOptions(material).setName(Component.text(materialName, NamedTextColor.GREEN)).setLore(lore).buildItemStack();
    }

    private void doSackAction(ClickType click, Material materialToTake)
    {
        // A right click or shift-right click asks for 64; every other click type, including
        // shift-left, asks for 1.
        int amountToTake = 1;
        if(click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT)
            amountToTake = 64;

        // The sack may hand out fewer items than requested, and only the returned count is given
        // to the player.
        int removed = sack.takeOutItem(materialToTake, amountToTake);
        if (removed > 0)
        {
            player.playSound(player.getLocation(), Sound.ITEM_BUNDLE_REMOVE_ONE, 1, 1);
            ItemStack stack = new ItemStack(materialToTake, removed);
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(stack);
            // For example, if 64 are removed and the inventory has room for only 40, addItem
            // reports 24 left over and those 24 go back into the sack.
            if (!leftover.isEmpty()) {
                // Put back whatever did not fit into the player's inventory
                int notStored = leftover.values().stream().mapToInt(ItemStack::getAmount).sum();
                sack.addItem(materialToTake, notStored);
            }
        }
        // The client is resynced even when nothing was removed.
        player.updateInventory();
        update();
    }

    private void setAddAllItemsItem(int slot) {
        setItemWithClickAction(slot, new ItemOptions(Material.CAULDRON).setName(Component.text("Add all items into the Sack", NamedTextColor.GREEN))
                .setLore(LoreDesigner.createLore("<br>Allows you to put all items from your inventory into the sack", "This is another example width reference", NamedTextColor.DARK_GRAY)).buildItemStack(), this::putAllItemsIn);

    }

    private void putAllItemsIn(Player clicker, ClickType click)
    {
        PlayerInventory inv = clicker.getInventory();
        for (ItemStack stack : inv.getContents()) {
            if (stack != null && stack.getType() != Material.AIR) {
                int amount = stack.getAmount();
                // addItemStack returns how many the sack refused, so a stack of 64 with 50
                // accepted leaves 14.
                int leftover = sack.addItemStack(stack);
                int successfullyAdded = amount - leftover;
                // A stack the sack refused entirely is left untouched.
                if (successfullyAdded > 0) {
                    stack.setAmount(leftover);
                }
            }
        }
        // The insert sound plays even if no stack was accepted.
        clicker.playSound(clicker.getLocation(), Sound.ITEM_BUNDLE_INSERT, 1, 1);
        clicker.updateInventory();
        update();
    }


    public void update() {
        // The order matters: clear, then background, then the current page and navigation, and the
        // fixed buttons last so they sit on top of the background. In a 54-slot menu, size minus 5
        // is slot 49 and size minus 4 is slot 50.
        clearInventory();
        fillGlassPaneBackground();
        renderPage();
        addNavigationButtons();
        setTogglePickUpItem(8);
        setCloseButton(this.getInventory().getSize() - 5);
        setAddAllItemsItem(this.getInventory().getSize() - 4);

    }

    private void clearInventory()
    {
        for(int i = 0; i < getInventory().getSize(); i++)
        {
            getInventory().setItem(i, null);
        }
    }
}
