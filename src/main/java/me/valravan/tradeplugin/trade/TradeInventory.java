/*
 * Builds and maintains the two mirrored 45-slot trade windows for a TradeSession, one per player,
 * each titled with the partner's name. Each window uses columns 0-3 of the top four rows for the
 * viewer's own offer, a glass divider in column 4, columns 5-8 for the partner's offer, and a
 * bottom glass row that holds the accept button, the flux head and the partner's accept indicator.
 * Any content change funnels into updateInventory(WAITING), which compacts all four offer areas
 * and resets both players' accept controls before the new state is stored on the session.
 */
package me.valravan.tradeplugin.trade;

import java.util.ArrayList;
import java.util.List;

import me.valravan.fluxapi.util.CustomHeadCreator;
import me.valravan.fluxapi.util.UnItalic;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TradeInventory {
    public static final int ACCEPT_SLOT = 39;
    public static final int ACCEPT_INDICATOR = 44;
    public static final int FLUX_SLOT = 38;
    public static final int DECLINE_SLOT = 37;
    public static final int TRADE_INV_SIZE = 45;

    private static final String fluxHeadValue = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmU1Y2Y3ZjJlMGY2YjE2N2IwYjZmZDBjNGFjMTZjYTcwZTRjNWM4MTFiOGQ1YWQwZWVkMmUzYWE2ZGQyYjcifX19";
    private static ItemStack fluxItemStack;

    private final TradeSession session;
    private final Inventory invP1;
    private final Inventory invP2;

    private ItemStack acceptedIndicator;
    private ItemStack youAcceptedIndicator;
    private ItemStack pendingIndicator;
    private ItemStack declineButton;
    private ItemStack acceptButton;

    private Material acceptMaterial;
    private Material declineMaterial;
    private Material acceptedIndicatorMaterial;
    private Material pendingIndicatorMaterial;
    private Material youAcceptedIndicatorMaterial;


    /**
     * Order matters: materials must be set before setupIcons builds buttons from them, and every
     * icon, including the flux head, must exist before setup places it into both windows.
     */
    public TradeInventory(TradeSession session) {
        this.session = session;

        invP1 = Bukkit.createInventory(null, TRADE_INV_SIZE, "Trade mit " + session.getP2().getName());
        invP2 = Bukkit.createInventory(null, TRADE_INV_SIZE, "Trade mit " + session.getP1().getName());

        setupMaterials();

        fluxItemStack = CustomHeadCreator.createCustomHead(fluxHeadValue,
                UnItalic.removeItalic(Component.text("Trade Flux", NamedTextColor.GOLD)),
                UnItalic.removeItalic(Component.text("Click to set a reasonable amount", NamedTextColor.GRAY)));
        setupIcons();

        setup(invP1);
        setup(invP2);
    }

    private void setupMaterials(){
        acceptMaterial =  Material.LIME_CONCRETE;
        youAcceptedIndicatorMaterial = Material.GREEN_CONCRETE;
        declineMaterial = Material.RED_CONCRETE;

        acceptedIndicatorMaterial = Material.GREEN_DYE;
        pendingIndicatorMaterial = Material.RED_DYE;
    }

    /**
     * Builds a fresh head on each call with the same texture but no name or lore, unlike the
     * labelled copy placed in the windows.
     */
    public static ItemStack getFluxItemStack(){
        return CustomHeadCreator.createCustomHead(fluxHeadValue);
    }

    private void setupIcons() {
        acceptedIndicator = button(acceptedIndicatorMaterial, "Angenommen", TextColor.color(0, 255, 0));

        youAcceptedIndicator = button(youAcceptedIndicatorMaterial, "Angenommen", TextColor.color(0, 255, 0));
        ItemMeta meta = youAcceptedIndicator.getItemMeta();
        meta.setEnchantmentGlintOverride(true);
        youAcceptedIndicator.setItemMeta(meta);

        pendingIndicator = button(pendingIndicatorMaterial, "Warten auf anderen Spieler", TextColor.color(255, 0, 0));

        acceptButton = button(acceptMaterial, "Annehmen", TextColor.color(0, 255, 0));
        ItemMeta acceptMeta = acceptButton.getItemMeta();
        acceptMeta.setEnchantmentGlintOverride(false);
        acceptButton.setItemMeta(acceptMeta);

        declineButton = button(declineMaterial, "Abbrechen", TextColor.color(255, 0, 0));
    }

    private void setup(Inventory inv) {
        ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = glass.getItemMeta();
        meta.displayName(Component.text(" "));
        glass.setItemMeta(meta);
        // Places the divider at 4, 13, 22, 31 and 40; the bottom-row loop then fills 36-44, and
        // the later setItem calls overwrite slots 38, 39 and 44 with controls.
        for (int i = 4; i <= TRADE_INV_SIZE; i += 9) inv.setItem(i, glass);
        for (int i = 36; i < TRADE_INV_SIZE; i++) inv.setItem(i, glass);

        inv.setItem(ACCEPT_SLOT, acceptButton);

        inv.setItem(FLUX_SLOT, fluxItemStack);
        inv.setItem(ACCEPT_INDICATOR, pendingIndicator);
    }


    private ItemStack button(Material m, String name, TextColor color) {
        ItemStack item = new ItemStack(m);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(UnItalic.removeItalic(Component.text(name).style(Style.style(color))));
        item.setItemMeta(meta);
        return item;
    }

    public Inventory getInventoryFor(Player p) {
        // Any player other than P1 gets P2's window.
        return p.equals(session.getP1()) ? invP1 : invP2;
    }

    public Inventory getInventoryForOther(Player p) {
        return p.equals(session.getP1()) ? invP2 : invP1;
    }

    public boolean isValidInventoryClick(int slot) {
        // Allowed clicks are the own-offer columns 0-3 of rows 0-3, the accept and flux slots, and
        // any slot numbered 45 or above; for example, slot 12 (column 3) is allowed, while slot 13
        // (divider) and 44 (indicator) are not.
        return ((slot % 9) < 4 && slot < 36) || slot >= TRADE_INV_SIZE || slot == ACCEPT_SLOT || slot == FLUX_SLOT;
    }

    /**
     * The item always goes into the given player's window: the left side when isMyTradeInventory
     * is true, the right (mirror) side otherwise. Returns false without changing anything when
     * that side's 16 slots are full; any successful add also clears both players' acceptance.
     */
    public boolean addItem(Player player, ItemStack item, boolean isMyTradeInventory) {
        Inventory inv = getInventoryFor(player);
        int emptySlot = getFirstEmptySlot(inv, isMyTradeInventory);
        if (emptySlot != -1){
            inv.setItem(emptySlot, item);
            updateInventory(TradeState.WAITING);
            return true;
        }
        return false;
    }

    public boolean removeItem(Player player, ItemStack item, int slot) {
        Inventory inv = getInventoryFor(player);
        inv.setItem(slot, null);
        Inventory invOther = getInventoryForOther(player);
        // Each left slot maps to the same row's slot five columns right in the partner's window,
        // e.g. 2 to 7 or 12 to 17.
        invOther.setItem(slot + 5, null);
        // Items that don't fit in the player's inventory are dropped at their feet, so nothing is
        // lost; the method always returns true.
        player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
        updateInventory(TradeState.WAITING);
        return true;
    }

    /**
     * Scans row by row, so for the left side the order is 0, 1, 2, 3, 9, 10, and so on; returns -1
     * when no slot in the requested side is empty.
     */
    private int getFirstEmptySlot(Inventory inv, boolean isMyTradeInventory) {
        for (int slot = 0; slot < inv.getSize(); slot++) {
            ItemStack itemStack;
            if(isMyTradeInventory){
                if ((slot % 9) < 4 && slot < 36) {
                    itemStack = inv.getItem(slot);
                    if (itemStack == null) return slot;
                }
            }
            else{
                if ((slot % 9) > 4 && slot < 36) {
                    itemStack = inv.getItem(slot);
                    if (itemStack == null) return slot;
                }
            }
        }
        return -1;
    }

    /**
     * ACCEPTED_P1 shows the green-dye indicator to P2 and swaps P1's accept button for the
     * glinting green "accepted" block; ACCEPTED_P2 does the reverse. Any state other than these
     * three only updates the session.
     */
    public void updateInventory(TradeState state) {
        if (state == TradeState.ACCEPTED_P1) {
            invP2.setItem(ACCEPT_INDICATOR, acceptedIndicator);
            invP1.setItem(ACCEPT_SLOT, youAcceptedIndicator);
        } else if (state == TradeState.ACCEPTED_P2) {
            invP1.setItem(ACCEPT_INDICATOR, acceptedIndicator);
            invP2.setItem(ACCEPT_SLOT, youAcceptedIndicator);

        } else if (state == TradeState.WAITING) {
            // Compacting runs before the controls are reset.
            snapItemsToFront();

            invP1.setItem(ACCEPT_INDICATOR, pendingIndicator);
            invP1.setItem(ACCEPT_SLOT, acceptButton);

            invP2.setItem(ACCEPT_INDICATOR, pendingIndicator);
            invP2.setItem(ACCEPT_SLOT, acceptButton);
        }
        session.setTradeState(state);
    }

    private void snapItemsToFront() {
        snapSide(invP1, true);
        snapSide(invP1, false);
        snapSide(invP2, true);
        snapSide(invP2, false);
    }


    /**
     * Works in three passes: collect the side's items in row order, clear the side, then refill
     * from the first slot. For example, left items at 0 and 10 end up at 0 and 1. Since every side
     * is compacted the same way, a left-side item and its mirror in the partner's right side keep
     * the slot + 5 pairing.
     */
    private void snapSide(Inventory inv, boolean leftSide) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < TRADE_INV_SIZE; slot++) {
            if (slot < 36) {
                int col = slot % 9;
                boolean isInSide = leftSide ? (col < 4) : (col > 4);
                if (isInSide) {
                    ItemStack it = inv.getItem(slot);
                    if (it != null) {
                        items.add(it);
                    }
                }
            }
        }

        for (int slot = 0; slot < TRADE_INV_SIZE; slot++) {
            if (slot < 36){
                int col = slot % 9;
                boolean isInSide = leftSide ? (col < 4) : (col > 4) ;
                if (isInSide) {
                    inv.setItem(slot, null);
                }
            }
        }

        int index = 0;
        for (int slot = 0; slot < TRADE_INV_SIZE && index < items.size(); slot++) {
            if (slot < 36){
                int col = slot % 9;
                boolean isInSide = leftSide ? (col < 4) : (col > 4);
                if (isInSide) {
                    inv.setItem(slot, items.get(index++));
                }
            }
        }
    }

    /**
     * isP1 selects whose left-side slot is cleared; the mirrored slot + 5 in the other window is
     * cleared too, and acceptance resets.
     */
    public void clearSlot(int slot, boolean isP1) {
        if(isP1) {
            invP1.setItem(slot, null);
            invP2.setItem(slot + 5, null);
        }
        else {
            invP2.setItem(slot, null);
            invP1.setItem(slot + 5, null);
        }
        updateInventory(TradeState.WAITING);
    }

    public boolean isInsideOwnTradeMenu(int slot) {
        // True for columns 0-3 of the top four rows, e.g. 30 (column 3) but not 31.
        return (slot % 9) < 4 && slot < 35;
    }
}
