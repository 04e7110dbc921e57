/*
 * Tracks which InventoryGUI each player has open, keyed by UUID, and routes events for that GUI's
 * own inventory to it. openFor shows a GUI and records it; the entry is dropped when that
 * inventory closes or close is called. Clicks and drags are cancelled except in slots the GUI
 * calls editable, and a close made by the player is handed to an AutoCloseHandler one tick later,
 * using the plugin that register must set first.
 */
package me.valravan.fluxapi.util.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

// Keeps the GUI each player looks at and routes its clicks, drags and closing
public final class InventoryManager implements Listener {
    private static final Map<UUID, InventoryGUI> OPEN = new HashMap<>();
    private static JavaPlugin plugin;

    private InventoryManager() {
    }

    public static void register(JavaPlugin host) {
        plugin = host;
        OPEN.clear();
        host.getServer().getPluginManager().registerEvents(new InventoryManager(), host);
    }

    public static void openFor(Player player, InventoryGUI gui) {
        gui.build(player);
        // opening closes the previous screen first (its close event removes the old entry)
        player.openInventory(gui.getInventory());
        OPEN.put(player.getUniqueId(), gui);
    }

    public static void close(UUID uuid) {
        // Removed before closing, so onClose no longer finds the GUI and no AutoCloseHandler is
        // scheduled.
        OPEN.remove(uuid);
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) player.closeInventory();
    }

    static InventoryGUI getOpenGUI(UUID uuid) {
        return OPEN.get(uuid);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        InventoryGUI gui = OPEN.get(player.getUniqueId());
        Inventory top = event.getView().getTopInventory();
        // Events for any other top inventory, and clicks outside both inventories, pass through
        // untouched.
        if (gui == null || top != gui.getInventory() || event.getClickedInventory() == null) return;
        if (event.getClickedInventory() != top) {
            // moving items from the player's inventory into the GUI
            if (event.getClick().isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) event.setCancelled(true);
            return;
        }
        // Editable slots take normal clicks; a double click is still cancelled because it gathers
        // matching items from the whole view, locked slots included.
        if (gui.isEditable(event.getSlot()) && event.getClick() != ClickType.DOUBLE_CLICK) return;
        event.setCancelled(true);
        gui.click(player, event.getSlot(), event.getClick());
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        InventoryGUI gui = OPEN.get(player.getUniqueId());
        Inventory top = event.getView().getTopInventory();
        if (gui == null || top != gui.getInventory()) return;
        // raw slots below the GUI's size lie in the GUI; only its editable slots take dragged items
        for (int slot : event.getRawSlots()) {
            // Example: in a 27-slot GUI, raw slots 0 to 26 are the GUI and 27 and up the player's
            // inventory; one locked GUI slot cancels the whole drag.
            if (slot < top.getSize() && !gui.isEditable(slot)) event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        InventoryGUI gui = OPEN.get(player.getUniqueId());
        if (gui == null || event.getInventory() != gui.getInventory()) return;
        OPEN.remove(player.getUniqueId());
        // Only a close by the player counts; closes caused by opening another screen, by close or
        // by the server never reach the handler.
        if (event.getReason() == InventoryCloseEvent.Reason.PLAYER && gui instanceof InventoryGUI.AutoCloseHandler handler) {
            // a tick later, so that the handler may open another screen
            Bukkit.getScheduler().runTaskLater(plugin, () -> handler.onClosedByPlayer(player), 1);
        }
    }
}
