/*
 * Lets a player pick a whole number in a three-row chest GUI. A paper item shows the current value
 * and changes it on click, a green dye confirms and a barrier cancels. The callback receives the
 * chosen value on confirm, 0 on cancel and null when the player closes the inventory themselves.
 * The value is kept inside the bounds at construction and on every click.
 */
package me.valravan.tradeplugin.input.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import me.valravan.fluxapi.util.gui.InventoryGUI;
import me.valravan.fluxapi.util.gui.InventoryManager;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Inventar-basierte Zahleneingabe.
 */
public class NumberInputGUI extends InventoryGUI implements InventoryGUI.AutoCloseHandler {

    private final JavaPlugin plugin;
    private final Player player;
    private final int minValue;
    private final int maxValue;
    private final BiConsumer<Player, Integer> callback;

    private int currentValue;

    private static final int PAPER_SLOT = 13;
    private static final int CONFIRM_SLOT = 22;
    private static final int CANCEL_SLOT = 26;


    public NumberInputGUI(JavaPlugin plugin,
                          Player player,
                          String title,
                          int minValue,
                          int maxValue,
                          int defaultValue,
                          BiConsumer<Player, Integer> callback) {
        super(title, 27); // 3 rows
        this.plugin = plugin;
        this.player = player;
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Clamps the starting value into range; with min 0, max 100 and default 250, the GUI
        // starts at 100.
        this.currentValue = Math.max(minValue, Math.min(maxValue, defaultValue));
        this.callback = callback;
    }

    @Override
    public void buildContent() {
        // --- PAPIER mit aktuellem Wert ---
        update();

        // --- BESTÄTIGEN ---
        ItemStack confirm = make(Material.GREEN_DYE, "§a§lBestätigen");
        // Confirm hands over the value as it stands when clicked, not when the GUI was built.
        setItemWithClickAction(CONFIRM_SLOT, confirm, (p, t) -> {
            finishAndClose(currentValue);
        });

        // --- ABBRECHEN ---
        ItemStack cancel = make(Material.BARRIER, "§c§lAbbrechen");
        setItemWithClickAction(CANCEL_SLOT, cancel, (p, t) -> finishAndClose(0));

        // --- PAPIER-KLICK (hoch- und runterzählen) ---
        setItemWithClickAction(PAPER_SLOT, buildPaperWithContents(), (p, type) -> {

            // A shift click steps by 10 and a plain click by 1, capped at the bounds; at 95 with
            // max 100, a shift-left-click gives min(100, 105) = 100.
            if (type.isLeftClick()) {
                currentValue = Math.min(maxValue, currentValue + (type.isShiftClick() ? 10 : 1));
            }
            else if (type.isRightClick()) {
                currentValue = Math.max(minValue, currentValue - (type.isShiftClick() ? 10 : 1));
            }

            // update swaps in a freshly built paper so its name shows the new value, and
            // updateInventory pushes it to the client.
            update();
            p.updateInventory();
        });

        // --- FÜLLEN ---
        fillBackground(Material.GRAY_STAINED_GLASS_PANE, " ");

        player.updateInventory();
    }

    // -------------------------------------------------------
    // Helper
    // -------------------------------------------------------

    private ItemStack make(Material mat, String name) {
        ItemStack it = new ItemStack(mat);
        ItemMeta m = it.getItemMeta();
        if (m != null) {
            m.itemName(Component.text(name));
            it.setItemMeta(m);
        }
        return it;
    }

    private ItemStack buildPaperWithContents() {
        ItemStack valueItem = new ItemStack(Material.PAPER);
        ItemMeta meta = valueItem.getItemMeta();
        meta.itemName(Component.text("§eAktueller Wert: §6" + currentValue));
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("§7Min: §f" + minValue));
        lore.add(Component.text("§7Max: §f" + maxValue));
        lore.add(Component.text(""));
        lore.add(Component.text("§aLinksklick: §7+1"));
        lore.add(Component.text("§aRechtsklick: §7-1"));
        lore.add(Component.text("§aSchleichen + Klick: §7+/-10"));
        meta.lore(lore);
        valueItem.setItemMeta(meta);
        return valueItem;
    }

    private void finishAndClose(Integer result) {
        // When called off the main server thread, the call is re-queued as a main-thread task, so
        // the close and the callback run on that thread.
        if (!Bukkit.isPrimaryThread()) {
            Bukkit.getScheduler().runTask(plugin, () -> finishAndClose(result));
            return;
        }
        InventoryManager.close(player.getUniqueId());
        player.closeInventory();
        callback.accept(player, result);
    }


    @Override
    public void open() {
        // A range whose min is equal to or above its max counts as nothing to spend: the player
        // gets a message, no GUI opens and the callback is not invoked.
        if (minValue >= maxValue) {
            player.sendMessage("§cDu hast kein Geld zum Ausgeben!");
            return;
        }
        InventoryManager.openFor(player, this);
    }

    @Override
    public void onClosedByPlayer(Player p) {
        // A close by the player reports null, which keeps it apart from a cancel, which reports 0.
        callback.accept(p, null);
    }

    @Override
    public void update() {
        ItemStack valueItem = buildPaperWithContents();
        setItem(PAPER_SLOT, valueItem);
    }
}
