/*
 * Turns a left- or right-click on a block while holding a minion item into a placed minion above
 * that block, and turns a right-click on a minion's armor stand into its menu for the owner.
 * Placement reads the type and level tags through the shared MinionItem, resolves the type in
 * MinionRegistry, refuses occupied spots, hands a new PlacedMinion to MinionManager and removes
 * one item from the stack. Armor stands are matched to minions through MinionManager by the
 * stand's entity UUID.
 */
package me.valravan.minion.listener;

import java.util.UUID;

import me.valravan.fluxapi.util.gui.InventoryManager;
import me.valravan.minion.api.MinionType;
import me.valravan.minion.item.MinionItem;
import me.valravan.minion.manager.MinionManager;
import me.valravan.minion.registry.MinionRegistry;
import me.valravan.minion.runtime.PlacedMinion;
import me.valravan.minion.ui.MinionMenu;
import me.valravan.minion.ui.MinionMenuFactory;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MinionListener implements Listener {
    private final JavaPlugin plugin;
    private final MinionItem minionItem;

    public MinionListener(JavaPlugin plugin, MinionItem item) {
        this.plugin = plugin;
        this.minionItem = item;
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent e) {
    }

    @EventHandler
    public void onUse(PlayerInteractEvent e) {
        // Only the main hand
        if (e.getHand() != EquipmentSlot.HAND) {


            return;
        }

        Action action = e.getAction();

        // Limiting this to block clicks also guarantees that getClickedBlock below returns a
        // block.
        if (action != Action.RIGHT_CLICK_BLOCK && action != Action.LEFT_CLICK_BLOCK) {
            return;
        }



        ItemStack item = e.getItem();


        // Items without meta cannot carry the tags, so they are skipped before any read.
        if (item == null || !item.hasItemMeta()) {

            return;
        }



        // Check if the item is a registered minion
        String typeId;
        int level;

        // Either read can throw, for example when an item has a type tag but no level tag and
        // getLevel fails to unbox; such items are treated as ordinary items.
        try {
            typeId = minionItem.getTypeId(item);
            level = minionItem.getLevel(item);
        } catch (Exception ignored) {

            return;
        }

        if (typeId == null) {

            return;
        }

        MinionType type = MinionRegistry.get(typeId);

        // A tagged item whose type is not registered is ignored and keeps its default use.
        if (type == null) {
            return;
        }





        // Cancelling happens before the occupancy check, so clicking an occupied spot with a
        // minion item still neither places nor breaks a block.
        e.setCancelled(true); // Prevent the default interaction

        Player player = e.getPlayer();

        // Example: clicking the block at (10, 64, -3) gives (10.5, 65, -2.5), the center of the
        // block space directly above it.
        Location placeLocation = e.getClickedBlock()
                .getLocation()
                .add(0.5, 1, 0.5); // centered on top of the clicked block

        // Only one minion per location
        if (MinionManager.isMinionAtLocation(placeLocation)) {
            return;
        }

        // Each placement gets a random UUID, the placing player becomes the owner, and the level
        // comes from the item's tag.
        PlacedMinion minion = new PlacedMinion(
                UUID.randomUUID(),
                player.getUniqueId(),
                type,
                level,
                placeLocation,
                item,
                type.getArmorColor()
        );


        MinionManager.startAndRegister(minion,plugin);

        // The stack is shrunk by one only after registration; a stack of 1 drops to 0, which
        // Bukkit treats as empty.
        item.setAmount(item.getAmount() - 1);

        player.sendMessage("§aMinion placed.");

    }

    @EventHandler
    public void onInteractAtEntity(PlayerInteractAtEntityEvent e) {
        // Other entities are filtered out first, so the minion lookup runs only for armor stands.
        if (!(e.getRightClicked() instanceof ArmorStand)) return;

        ArmorStand stand = (ArmorStand) e.getRightClicked();

        PlacedMinion minion = MinionManager.getByEntity(stand.getUniqueId());
        if (minion == null) return;

        // Cancelling happens before the owner check, so non-owners cannot use the stand either.
        e.setCancelled(true);

        Player player = e.getPlayer();

        // Owners are compared by UUID, so a player still matches after a name change.
        if (!minion.getOwnerId().equals(player.getUniqueId())) {
            player.sendMessage("§cYou are not the owner of this minion.");
            return;
        }

        // A new menu is created for each click from the minion as it is at that moment.
        MinionMenu menu = MinionMenuFactory.create(minion);
        InventoryManager.openFor(player, menu);
    }

}
