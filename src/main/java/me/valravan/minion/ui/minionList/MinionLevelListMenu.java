/*
 * Builds a 27-slot chest menu for one minion type, with one item per level in that type's level
 * table. Clicking a level item adds that item to the clicker's inventory, and the last slot
 * returns to the menu this one was opened from.
 */
package me.valravan.minion.ui.minionList;

import me.valravan.fluxapi.util.gui.GoBackItem;
import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.minion.api.MinionLevelData;
import me.valravan.minion.api.MinionLevelTable;
import me.valravan.minion.factory.MinionFactory;
import me.valravan.minion.registry.MinionRegistry;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MinionLevelListMenu extends InventoryGUI {
    private final String typeId;

    public MinionLevelListMenu(String typeId) {
        super(typeId + " Minions", 27);
        this.typeId = typeId;
    }

    private void getMinionItem(Player player, ItemStack minionItem) {
        player.getInventory().addItem(minionItem);
    }

    @Override
    public void buildContent() {
        fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");

        // Level items fill the slots from 0 upward, in the order getAllLevels returns them.
        MinionLevelTable table = MinionRegistry.get(typeId).getLevelTable();
        int slot = 0;

        for (MinionLevelData data : table.getAllLevels()) {
            int currentLevel = data.level();
            ItemStack item = new MinionFactory().createItem(typeId, currentLevel);
            setItemWithClickAction(slot, item, (player, _) -> getMinionItem(player, item));
            slot++;
        }

        // Size minus one is slot 26 in this 27-slot inventory, the bottom-right corner.
        setItemWithClickAction(this.getInventory().getSize() - 1, new GoBackItem(), (player, _) -> this.openPrevious(player));
    }

    @Override
    public void update() {

    }
}
