/*
 * Shows every registered minion type as its level-1 item in a 27-slot menu. Clicking one opens a
 * MinionLevelListMenu for that type through openNext.
 */
package me.valravan.minion.ui.minionList;

import java.util.Map;

import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.minion.api.MinionType;
import me.valravan.minion.factory.MinionFactory;
import me.valravan.minion.registry.MinionRegistry;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MinionListMenu extends InventoryGUI {
    public MinionListMenu(){
        super("Minion List", 27);
    }

    private void openMinionLevelListMenu(Player player, String typeId){
        MinionLevelListMenu menu = new MinionLevelListMenu(typeId);
        this.openNext(player, menu);
    }

    @Override
    public void buildContent() {
        fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");

        Map<String, MinionType> types = MinionRegistry.getAllRegisteredTypes();
        int slot = 0;
        // Slots follow the key order of the registry map, starting at 0. Each lambda captures its
        // own typeId, so a click opens the matching type.
        for (String typeId : types.keySet()) {
            ItemStack item = new MinionFactory().createItem(typeId, 1);
            setItemWithClickAction(slot, item, (player, _) -> openMinionLevelListMenu(player, typeId));
            slot++;
        }
    }

    @Override
    public void update() {

    }
}
