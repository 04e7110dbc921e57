/*
 * Drives the shared trade inventory for players who have a session. Clicks are sorted by raw slot
 * into four actions: taking an offer back from one's own side, accepting, entering a money amount
 * through a sign prompt, or adding an item from the player's own inventory. A money amount entered
 * on the sign is checked against the economy balance before the session records it. Closing the
 * trade view for any reason other than a plugin close or the opening of another inventory ends the
 * trade as not completed.
 */
package me.valravan.tradeplugin.listener;

import java.util.List;

import me.valravan.economy.api.EconomyAPI;
import me.valravan.economy.util.EconomyUtil;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.gui.input.SignMenuFactory;
import me.valravan.main.BazaarFlux;
import me.valravan.tradeplugin.TradeModule;
import me.valravan.tradeplugin.trade.TradeInventory;
import me.valravan.tradeplugin.trade.TradeManager;
import me.valravan.tradeplugin.trade.TradeSession;
import me.valravan.tradeplugin.trade.TradeState;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class TradeInventoryListener implements Listener {

    private final TradeManager manager;

    public TradeInventoryListener(TradeModule module) {
        this.manager = module.getTradeManager();
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;

        // Players without a session are left alone, so ordinary inventories behave as normal.
        TradeSession session = manager.getSession(p);
        if (session == null) return;

        int slot = e.getRawSlot();
        if (!session.getTradeInventory().isValidInventoryClick(slot)) {
            e.setCancelled(true);
            return;
        }

        // Clicks on one's own offer side are always cancelled. A money item carrying the flux key
        // has its stored amount taken back from the session and its slot cleared, and both sides
        // are then redrawn. Any other item goes to removeItem, and processing continues to the
        // slot checks below.
        if (session.getTradeInventory().isInsideOwnTradeMenu(slot)) {
            ItemStack item = e.getCurrentItem();
            e.setCancelled(true);
            if (item == null) return;
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.getPersistentDataContainer().has(TradeSession.getFluxKey(), PersistentDataType.INTEGER)) {
                Long value = meta.getPersistentDataContainer().get(TradeSession.getValueKey(), PersistentDataType.LONG);
                if (value != null) session.removeFlux(p, value);
                session.getTradeInventory().clearSlot(slot, session.isP1(p));
                session.refreshAllFlux();
                return;
            }
            session.removeItem(p, item, slot);

        }

        // Bestätigen
        if (slot == TradeInventory.ACCEPT_SLOT) {
            e.setCancelled(true);
            // A true result from accept is followed at once by undoAccept; the session ends as
            // successful only once its state reads COMPLETED.
            if (session.accept(p)){
                session.undoAccept(p);
            }

            if (session.getTradeState() == TradeState.COMPLETED){
                manager.endTrade(session, true);
            }
            return;
        }
        // Geldbetrag eingeben
        if (slot == TradeInventory.FLUX_SLOT) {
            e.setCancelled(true);
            openSignMenu(p);
            return;
        }


        // Item hinzufügen
        if (slot >= TradeInventory.TRADE_INV_SIZE) {
            // Raw slots number the top inventory first, so these clicks lie past the trade grid,
            // in the player's own inventory; the stack leaves that slot only when addItem
            // succeeds.
            ItemStack clicked = e.getCurrentItem();
            e.setCancelled(true);
            if (clicked != null && clicked.getType() != Material.AIR) {
                if (session.addItem(p, clicked)) {
                    e.setCurrentItem(null);
                } else {
                    e.setCancelled(true);
                }
            }
            return;
        }

    }

        private void openSignMenu(Player p){
            final SignMenuFactory.SignMenu signInput =
                    new SignMenuFactory(FluxService.get(BazaarFlux.class))
                            .newMenu(List.of(
                                    "",
                                    "^^^^^^^^^^^^",
                                    "Input the amount",
                                    "to trade"
                            ))
                            .reopenIfFail(true)
                            .response((player, input) -> {
                                // Only the first sign line is parsed, and a parse that throws
                                // ArithmeticException counts as 0, which simply reopens the trade
                                // view.
                                long value;
                                try {
                                    value = EconomyUtil.longFromString(input[0]);
                                } catch (ArithmeticException e) {
                                    value = 0;
                                }
                                TradeSession originalSession = manager.getSession(player);
                                // If the session ended in the meantime, the input is accepted and
                                // dropped.
                                if (originalSession == null) return true;
                                if (value > 0){
                                    EconomyAPI api = FluxService.get(EconomyAPI.class);
                                    // The new amount must fit on top of what is already offered:
                                    // with a balance of 500 and 300 already offered, entering 250
                                    // needs 550 and is refused.
                                    if (api.getMoney(player.getUniqueId()) >= originalSession.getMoneyFor(p) + value){
                                        // A false result from addFluxValue is reported as no free
                                        // space, and the false return marks the sign input as
                                        // failed for a menu built with reopenIfFail(true).
                                        if (originalSession.addFluxValue(player, value)){
                                            player.openInventory(originalSession.getTradeInventory().getInventoryFor(player));
                                            player.openInventory(originalSession.getTradeInventory().getInventoryFor(player));
                                            return true;
                                        } else {
                                            FluxService.get(TradeModule.class).sendText(player, Component.text("No free space in menu!"));
                                            return false;
                                        }
                                    } else {
                                        FluxService.get(TradeModule.class).sendText(player, Component.text("You don't have enough money!", NamedTextColor.RED));
                                       return false;
                                    }
                                } else if (value == 0) {
                                    player.openInventory(originalSession.getTradeInventory().getInventoryFor(player));
                                    return true;
                                } else {
                                    // Negative amounts are refused, the trade view is reopened and
                                    // the input is marked as failed.
                                    FluxService.get(TradeModule.class).sendText(player, Component.text("You cant pay negative amounts!!", NamedTextColor.RED));
                                    player.openInventory(originalSession.getTradeInventory().getInventoryFor(player));
                                    return false;
                                }

                            });

            signInput.open(p);
        }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        Player p = (Player) e.getPlayer();
        TradeSession session = manager.getSession(p);
        if (session == null) return;

        // Plugin-driven closes, and closes caused by opening another inventory, keep the session
        // alive; any other reason ends it unsuccessfully.
        if (e.getReason() == InventoryCloseEvent.Reason.PLUGIN) {
            return;
        }
        if (e.getReason() == InventoryCloseEvent.Reason.OPEN_NEW) {
            return;
        }

        manager.endTrade(session, false);
    }

}
