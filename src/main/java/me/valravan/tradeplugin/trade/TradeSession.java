/*
 * Runs a two-player trade: each side's offered item stacks and flux amounts, a shared accept
 * state, and a TradeInventory that shows every offer in both players' views. Items go through
 * addItem and removeItem, which change the inventory views first and the offer lists only when
 * that succeeds. Flux goes through addFluxValue, which places a tagged marker item and then raises
 * the offered amount. accept moves the state toward COMPLETED once both players have accepted.
 * complete hands each side's items to the partner and pays the flux, decline returns items to
 * their owners, and both empty the offer lists.
 */
package me.valravan.tradeplugin.trade;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.valravan.economy.api.EconomyAPI;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.UnItalic;
import me.valravan.main.BazaarFlux;
import me.valravan.tradeplugin.TradeModule;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class TradeSession {

    private final Player p1;
    private final Player p2;

    /**
     * Offered stacks per side: complete gives p1Items to p2 and p2Items to p1, while decline
     * returns each list to its own owner.
     */
    private final List<ItemStack> p1Items = new ArrayList<>();
    private final List<ItemStack> p2Items = new ArrayList<>();

    /**
     * Keys that tag flux marker items in their persistent data: FLUX_KEY marks the item, OWNER_KEY
     * holds the offering player's UUID as a string, and VALUE_KEY holds that one marker's flux
     * amount.
     */
    private static final NamespacedKey FLUX_KEY = new NamespacedKey(FluxService.get(BazaarFlux.class), "flux_item");
    private static final NamespacedKey OWNER_KEY = new NamespacedKey(FluxService.get(BazaarFlux.class), "flux_owner");
    private static final NamespacedKey VALUE_KEY = new NamespacedKey(FluxService.get(BazaarFlux.class), "flux_value");

    private TradeState state = TradeState.WAITING;

    /**
     * Flux each player offers: addFluxValue raises it and removeFlux lowers it, clamped at zero.
     */
    private long p1Flux = 0;
    private long p2Flux = 0;

    private final TradeInventory inventory;

    /**
     * The inventory field is assigned before the open calls because getInventoryFor reads the
     * views it built.
     */
    public TradeSession(Player p1, Player p2) {
        this.p1 = p1;
        this.p2 = p2;

        // Inventories erzeugen
        this.inventory = new TradeInventory(this);

        // Initial open
        p1.openInventory(inventory.getInventoryFor(p1));
        p2.openInventory(inventory.getInventoryFor(p2));
    }

    /**
     * Returns true only when this player had already accepted, leaving the state alone; otherwise
     * it records the acceptance and returns false, even when the call reaches COMPLETED. For
     * example, from ACCEPTED_P2 an accept by p1 gives COMPLETED, and from WAITING it gives
     * ACCEPTED_P1, so callers learn of completion from getTradeState.
     */
    public boolean accept(Player p) {
        if (p.equals(p1)) {
            if (state == TradeState.ACCEPTED_P1) return true;
            state = (state == TradeState.ACCEPTED_P2) ? TradeState.COMPLETED : TradeState.ACCEPTED_P1;
            updateInventories();
        } else if (p.equals(p2)) {
            if (state == TradeState.ACCEPTED_P2) return true;
            state = (state == TradeState.ACCEPTED_P1) ? TradeState.COMPLETED : TradeState.ACCEPTED_P2;
            updateInventories();
        }
        return false;
    }

    /**
     * Withdraws only the caller's own acceptance; any other state, such as the partner's
     * acceptance or COMPLETED, stays as it is, but the views are still refreshed.
     */
    public void undoAccept(Player p) {
        if (p.equals(p1)) {
            state = (state == TradeState.ACCEPTED_P1) ? TradeState.WAITING : state;
            updateInventories();
        } else if (p.equals(p2)) {
            state = (state == TradeState.ACCEPTED_P2) ? TradeState.WAITING : state;
            updateInventories();
        }
    }

    private void updateInventories() {
        inventory.updateInventory(state);
    }


    /**
     * The stack must be placed on the owner's side (true) and on the mirrored side of the
     * partner's view (false); && short-circuits, so the partner's view is tried only after the
     * owner's succeeds, and the offer list gains the stack only when both calls return true.
     */
    public boolean addItem(Player p, ItemStack item) {
        if (item == null) return false;
        if (p.equals(p1)) {
            if (inventory.addItem(p1, item, true) && inventory.addItem(p2, item, false)) {
                // removeItem later drops the first list entry equal to the given stack.
                p1Items.add(item);
                return true;
            }
        } else if (p.equals(p2)) {
            if (inventory.addItem(p2, item, true) && inventory.addItem(p1, item, false)) {
                p2Items.add(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Places the stack like addItem but records nothing in the offer lists, so complete and
     * decline never hand it over; addFluxValue uses it for flux markers.
     */
    public boolean addCosmeticItem(Player p, ItemStack item) {
        if (item == null) return false;
        if (p.equals(p1)) {
            return inventory.addItem(p1, item, true) && inventory.addItem(p2, item, false);
        } else if (p.equals(p2)) {
            return inventory.addItem(p2, item, true) && inventory.addItem(p1, item, false);
        }
        return false;
    }

    /**
     * Messages go out first because they are built from the offer lists and flux amounts. Each
     * stack goes to the partner, and whatever addItem reports as not fitting is dropped at the
     * partner's location. Flux is paid before the lists are cleared, and the flux amounts are not
     * reset here.
     */
    public void complete() {
        sendTradeCompletedMsg();

        for (ItemStack item : p1Items) {
            if (item != null) p2.getInventory().addItem(item).values().forEach(left -> p2.getWorld().dropItem(p2.getLocation(), left));
        }

        for (ItemStack item : p2Items) {
            if (item != null) p1.getInventory().addItem(item).values().forEach(left -> p1.getWorld().dropItem(p1.getLocation(), left));
        }

        transferFlux();
        p1Items.clear();
        p2Items.clear();
    }

    private void sendReceivingMsg(Audience receiver, Component itemName, int amount) {
        // An amount above 1 adds a suffix, so a stack named Stone with amount 16 reads "+ Stone
        // x16".
        FluxService.get(TradeModule.class).sendText(receiver, Component.text("+ ", NamedTextColor.GREEN).append(itemName.color(NamedTextColor.GRAY)).append(Component.text(amount>1?" x"+amount:"", NamedTextColor.GRAY)));
    }


    private void sendGivingMsg(Audience receiver, Component itemName, int amount) {
        FluxService.get(TradeModule.class).sendText(receiver, Component.text("- ", NamedTextColor.RED).append(itemName.color(NamedTextColor.GRAY)).append(Component.text(amount>1?" x"+amount:"", NamedTextColor.GRAY)));
    }

    /**
     * Both players get a completion line first, then the items each side gave and got, then the
     * flux.
     */
    private void sendTradeCompletedMsg() {

        sendTradeCompletedLine(p1, p2);
        sendTradeCompletedLine(p2, p1);

        sendItemTransfers(p1Items, p1, p2);
        sendItemTransfers(p2Items, p2, p1);

        sendFluxTransfer(p1Flux, p1, p2);
        sendFluxTransfer(p2Flux, p2, p1);
    }

    private void sendTradeCompletedLine(Player receiver, Player other) {
        FluxService.get(TradeModule.class).sendText(receiver, Component.text("Handel mit ", NamedTextColor.GOLD)
                .append(other.displayName().color(NamedTextColor.GRAY))
                .append(Component.text(" abgeschlossen!", NamedTextColor.GOLD))
        );
    }

    /**
     * Each non-null stack gives the giver a red minus line and the receiver a green plus line.
     */
    private void sendItemTransfers(List<ItemStack> items, Audience giver, Audience receiver) {
        for (ItemStack item : items) {
            if (item == null) continue;
            sendGivingMsg(giver, item.displayName(), item.getAmount());
            sendReceivingMsg(receiver, item.displayName(), item.getAmount());
        }
    }

    private void sendFluxTransfer(long flux, Audience giver, Audience receiver) {
        // An offer of zero means no flux changes hands, so no lines are sent.
        if (flux <= 0) return;
        // Flux passes amount 1, so no suffix is added: an offer of 500 reads "- 500 Flux" for the
        // giver.
        Component fluxComp = Component.text(flux).append(Component.text(" Flux"));
        sendGivingMsg(giver, fluxComp, 1);
        sendReceivingMsg(receiver, fluxComp, 1);
    }

    /**
     * Each positive offer is paid separately through EconomyAPI.pay, by UUID from the offerer to
     * the partner, with p2's offer paid first.
     */
    private void transferFlux() {
        EconomyAPI eco = FluxService.get(EconomyAPI.class);

        if (p2Flux > 0) {
            eco.pay(p2.getUniqueId(), p1.getUniqueId(), p2Flux);
        }

        if (p1Flux > 0) {
            eco.pay(p1.getUniqueId(), p2.getUniqueId(), p1Flux);
        }
    }

    /**
     * Returns each player's own stacks and drops leftovers at their location; flux markers were
     * never in the lists, and the state is not changed here.
     */
    public void decline() {
        for (ItemStack item : p1Items) {
            if (item != null) p1.getInventory().addItem(item).values().forEach(left -> p1.getWorld().dropItem(p1.getLocation(), left));
        }

        for (ItemStack item : p2Items) {
            if (item != null) p2.getInventory().addItem(item).values().forEach(left -> p2.getWorld().dropItem(p2.getLocation(), left));
        }

        p1Items.clear();
        p2Items.clear();
    }

    public Player getP1() {
        return p1;
    }

    public Player getP2() {
        return p2;
    }

    public TradeInventory getTradeInventory() {
        return inventory;
    }

    public TradeState getTradeState() {
        return state;
    }

    /**
     * The offer list loses the stack only if the inventory removal at mySlot succeeded.
     */
    public void removeItem(Player p, ItemStack item, int mySlot) {
        if (item == null) return;
        if (p.equals(p1)) {
            if (inventory.removeItem(p1, item, mySlot)) p1Items.remove(item);
        } else if (p.equals(p2)) {
            if (inventory.removeItem(p2, item, mySlot)) p2Items.remove(item);
        }
    }

    /**
     * Sets the state directly, skipping accept's transitions and leaving the views unrefreshed.
     */
    public void setTradeState(TradeState state) {
        this.state = state;
    }

    /**
     * Matches by UUID, and a player in neither slot gets 0.
     */
    public long getMoneyFor(Player p) {
        if (p1.getUniqueId().equals(p.getUniqueId())) return p1Flux;
        if (p2.getUniqueId().equals(p.getUniqueId())) return p2Flux;
        return 0;
    }

    /**
     * A marker worth value must first fit on the player's side; only then is the amount added, and
     * all markers in both views are rebuilt so their lore is built again after the amount changes.
     */
    public boolean addFluxValue(Player player, long value) {
        if (p1.getUniqueId().equals(player.getUniqueId())) {
            if (addCosmeticItem(p1, getCosmeticFlux(p1, value))) {
                p1Flux += value;
                refreshAllFlux();
                return true;
            }
        } else if (p2.getUniqueId().equals(player.getUniqueId())) {
            if (addCosmeticItem(p2, getCosmeticFlux(p2, value))) {
                p2Flux += value;
                refreshAllFlux();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new stack from TradeInventory.getFluxItemStack, named with the value and tagged
     * with all three keys so refreshFluxItems can rebuild it. The last lore line is the owner's
     * %trade_flux_total% placeholder, resolved through PlaceholderAPI at build time, so it keeps
     * that text until the item is rebuilt.
     */
    public ItemStack getCosmeticFlux(Player owner, long value) {
        ItemStack item = TradeInventory.getFluxItemStack();
        var meta = item.getItemMeta();

        meta.displayName(UnItalic.removeItalic(Component.text(value + " Flux", NamedTextColor.GOLD)));

        meta.getPersistentDataContainer().set(FLUX_KEY, PersistentDataType.INTEGER, 1);
        meta.getPersistentDataContainer().set(OWNER_KEY, PersistentDataType.STRING, owner.getUniqueId().toString());
        meta.getPersistentDataContainer().set(VALUE_KEY, PersistentDataType.LONG, value);

        String totalFlux = PlaceholderAPI.setPlaceholders(owner, "%trade_flux_total%");
        meta.lore(List.of(
                UnItalic.removeItalic(Component.text("Lup-sum amount", NamedTextColor.GRAY)),
                UnItalic.removeItalic(Component.text("", NamedTextColor.GRAY)),
                UnItalic.removeItalic(Component.text("Total Flux Offered: ", NamedTextColor.GOLD)),
                UnItalic.removeItalic(Component.text(totalFlux, NamedTextColor.GRAY))
        ));

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Scans every slot and replaces each FLUX_KEY-tagged stack with one rebuilt from its stored
     * owner and value; empty slots and untagged stacks stay as they are.
     */
    public void refreshFluxItems(Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) continue;

            var meta = item.getItemMeta();
            if (meta == null) continue;

            var pdc = meta.getPersistentDataContainer();

            if (pdc.has(FLUX_KEY, PersistentDataType.INTEGER)) {
                // Item is a flux item, refresh it!
                UUID ownerId = UUID.fromString(pdc.get(OWNER_KEY, PersistentDataType.STRING));
                long value = pdc.get(VALUE_KEY, PersistentDataType.LONG);

                // Get the owning player so the item shows their current total flux
                Player owner = ownerId.equals(getP1().getUniqueId()) ? getP1() : getP2();

                // Re-generate and replace
                inv.setItem(i, getCosmeticFlux(owner, value));
            }
        }
    }

    /**
     * Returns the trade partner, or null for a player in neither slot.
     */
    public Player getViewer(Player p) {
        if (p.equals(p1)) return p2;
        if (p.equals(p2)) return p1;
        return null;
    }

    public static NamespacedKey getFluxKey() {
        return FLUX_KEY;
    }

    public static NamespacedKey getOwnerKey() {
        return OWNER_KEY;
    }

    public static NamespacedKey getValueKey() {
        return VALUE_KEY;
    }

    /**
     * Clamps at zero, so 300 offered minus 500 gives 0; marker items and views are not changed
     * here.
     */
    public void removeFlux(Player p, long value) {
        if (p.equals(p1)) {
            p1Flux -= value;
            if (p1Flux < 0) p1Flux = 0;
        } else if (p.equals(p2)) {
            p2Flux -= value;
            if (p2Flux < 0) p2Flux = 0;
        }
    }

    /**
     * Rebuilds the markers in both players' views.
     */
    public void refreshAllFlux() {
        refreshFluxItems(inventory.getInventoryFor(p1));
        refreshFluxItems(inventory.getInventoryFor(p2));
    }

    public boolean isP1(Player p) {
        return this.p1.equals(p);
    }
}
