/*
 * Plays trades between simulated players on the 45-slot trade screen. A trade starts with a
 * request by command or by sneaking interaction; players then place offers from the hotbar, type a
 * Flux amount on a sign, and both accept. The file also covers trades that are refused, expire,
 * are closed or meet a full inventory. In the screen layout used here, a player's offer starts at
 * slot 0 of their own screen and appears to the partner from slot 5. Slot 38 opens the sign for
 * Flux and slot 39 accepts. A closed trade shows as a top inventory that no longer has 45 slots.
 */
package me.valravan.tradeplugin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.valravan.PluginTest;
import me.valravan.economy.api.EconomyAPI;
import me.valravan.fluxapi.FluxService;
import me.valravan.tradeplugin.trade.TradeSession;
import me.valravan.tradeplugin.trade.TradeState;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class TradeJobsTest extends PluginTest {

    /** Raw slot of hotbar slot 0 below the 45-slot trade screen. */
    private static final int HOTBAR = 72;

    private static String title(Player p) {
        return PlainTextComponentSerializer.plainText().serialize(p.getOpenInventory().title());
    }

    private static Inventory screen(Player p) {
        return p.getOpenInventory().getTopInventory();
    }

    /** The amount of a material lying on the ground as dropped items. */
    private int dropped(Material m) {
        // Counts only dropped item entities in the main world, so the total includes anything
        // dropped there by earlier steps of the same test.
        return server.getWorld("world").getEntities().stream().filter(Item.class::isInstance).map(e -> ((Item) e).getItemStack())
                .filter(i -> i.getType() == m).mapToInt(ItemStack::getAmount).sum();
    }

    private static void fill(Player p) {
        // Fills only the empty slots among main-inventory slots 0 to 35 with full dirt stacks, so
        // nothing more fits afterwards.
        for (int i = 0; i < 36; i++) if (p.getInventory().getItem(i) == null) p.getInventory().setItem(i, new ItemStack(Material.DIRT, 64));
    }

    private static int count(Player p, Material m) {
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .filter(i -> i.getType() == m).mapToInt(ItemStack::getAmount).sum();
    }

    /** Both players ask each other: the trade screen opens. */
    private Player[] trading(String a, String b) {
        // Each player runs trade on the other; the second request answers the first and opens the
        // screen for both.
        Player p1 = join(a), p2 = join(b);
        run(p1, "trade " + b);
        run(p2, "trade " + a);
        return new Player[] {p1, p2};
    }

    @Test
    void j7_requestAcceptedOpensTheTradeScreenForBoth() {
        Player alex = join("Alex"), bob = join("Bob");
        assertEquals("[Trade] Handelsanfrage an Bob gesendet", run(alex, "trade Bob").getLast());
        assertEquals("[Trade] Alex möchte mit dir handeln. [Annehmen]", last(bob));
        run(bob, "trade Alex");
        assertEquals("Trade mit Bob", title(alex));
        assertEquals("Trade mit Alex", title(bob));

        Player carl = join("Carl"), dora = join("Dora");
        // Sneaking and then interacting with another player sends the same request as the trade
        // command.
        carl.toggleSneak();
        carl.interact(dora);
        assertEquals("[Trade] Carl möchte mit dir handeln. [Annehmen]", last(dora));
        run(dora, "acceptTrade Carl");
        assertEquals("Trade mit Dora", title(carl));
        assertEquals("Trade mit Carl", title(dora));
    }

    @Test
    void j8_acceptedTradeSwapsTheOffersAndPaysTheFlux() {
        Player[] t = trading("Alex", "Bob");
        Player alex = t[0], bob = t[1];
        EconomyAPI eco = FluxService.get(EconomyAPI.class);
        eco.setMoney(alex.getUniqueId(), 5000);
        eco.setMoney(bob.getUniqueId(), 0);
        alex.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        alex.getInventory().setItem(1, new ItemStack(Material.GOLD_INGOT));
        bob.getInventory().setItem(0, new ItemStack(Material.PAPER, 2));

        // Raw slot 72 comes after the 45 top slots and the 27 main inventory slots, which makes it
        // hotbar slot 0. Clicking it moves that stack into the offer.
        alex.click(HOTBAR, ClickType.LEFT);
        alex.click(HOTBAR + 1, ClickType.LEFT);
        assertEquals(Material.GOLD_INGOT, screen(bob).getItem(6).getType());
        // Clicking one's own offer slot returns the item. Bob's paper then shows in Alex's screen
        // at slot 5.
        alex.click(1, ClickType.LEFT); // takes the gold back
        bob.click(HOTBAR, ClickType.LEFT);
        assertEquals(1, count(alex, Material.GOLD_INGOT));
        assertEquals(0, count(alex, Material.DIAMOND));
        assertEquals(Material.DIAMOND, screen(alex).getItem(0).getType());
        assertEquals(Material.DIAMOND, screen(bob).getItem(5).getType());
        assertNull(screen(bob).getItem(6));
        assertEquals(Material.PAPER, screen(alex).getItem(5).getType());

        alex.click(38, ClickType.LEFT);
        // "2k" is read as 2000 and appears on Bob's side as a named item.
        alex.writeSign("2k");
        assertEquals("2000 Flux", PlainTextComponentSerializer.plainText()
                .serialize(screen(bob).getItem(6).getItemMeta().displayName()));

        // Both accepts complete the trade: the items swap and 2000 Flux move, leaving 5000 − 2000
        // = 3000 and 0 + 2000 = 2000.
        alex.click(39, ClickType.LEFT);
        bob.click(39, ClickType.LEFT);
        assertNotEquals(45, screen(alex).getSize());
        assertNotEquals(45, screen(bob).getSize());
        assertEquals(3, count(bob, Material.DIAMOND));
        assertEquals(2, count(alex, Material.PAPER));
        assertEquals(0, count(bob, Material.PAPER));
        assertEquals(3000, eco.getMoney(alex.getUniqueId()));
        assertEquals(2000, eco.getMoney(bob.getUniqueId()));
    }

    @Test
    void tradeRefusalsAndExpiry() {
        Player alex = join("Alex"), bob = join("Bob"), carl = join("Carl");
        // Gone joined once and left, so the name is known but the player is offline.
        join("Gone").quit();
        assertEquals("[Trade] Du kannst nicht mit dir selbst handeln.", run(alex, "trade Alex").getLast());
        assertEquals("[Trade] Spieler nicht gefunden.", run(alex, "trade Gone").getLast());

        run(alex, "trade Carl");
        // The request is still open after 1199 ticks and expires on the 1200th, with a message to
        // both sides.
        server.tick(1199);
        assertEquals("[Trade] Alex möchte mit dir handeln. [Annehmen]", last(carl));
        server.tick(1);
        assertEquals("[Trade] Deine Handelsanfrage an Carl ist abgelaufen.", last(alex));
        assertEquals("[Trade] Die Handelsanfrage von Alex ist abgelaufen.", last(carl));
        assertEquals("[Trade] Keine Anfrage von diesem Spieler offen.", run(carl, "acceptTrade Alex").getLast());
        assertNotEquals(45, screen(carl).getSize()); // no trade screen

        run(alex, "trade Bob");
        run(bob, "trade Alex");
        // While Alex and Bob are trading, neither a new request to Alex nor one from Alex is
        // allowed.
        assertEquals("[Trade] Einer von euch handelt bereits.", run(carl, "trade Alex").getLast());
        assertEquals("[Trade] Einer von euch handelt bereits.", run(alex, "trade Carl").getLast());
    }

    @Test
    void fluxBeyondTheBalanceIsRefused() {
        Player[] t = trading("Alex", "Bob");
        Player alex = t[0];
        FluxService.get(EconomyAPI.class).setMoney(alex.getUniqueId(), 1000);
        alex.click(38, ClickType.LEFT);
        alex.writeSign("5m");
        assertEquals("[Trade] You don't have enough money!", last(alex));
        // After a refusal the sign opens again. An amount equal to the balance of 1000 is accepted
        // and shown as a head in slot 0.
        alex.writeSign("1k"); // the sign reopened; exactly the balance is fine
        assertEquals(Material.PLAYER_HEAD, screen(alex).getItem(0).getType());
        alex.click(38, ClickType.LEFT);
        // With the whole balance offered, a further 1 is refused, and writing 0 adds no item to
        // slot 1.
        alex.writeSign("1");
        assertEquals("[Trade] You don't have enough money!", last(alex));
        alex.writeSign("0");
        assertNull(screen(alex).getItem(1));
    }

    @Test
    void closingTheTradeScreenReturnsEachTheirItems() {
        Player[] t = trading("Alex", "Bob");
        Player alex = t[0], bob = t[1];
        alex.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        bob.getInventory().setItem(0, new ItemStack(Material.PAPER, 2));
        alex.click(HOTBAR, ClickType.LEFT);
        bob.click(HOTBAR, ClickType.LEFT);
        alex.click(39, ClickType.LEFT);

        // When one player closes the screen, the trade ends for both and each offer goes back to
        // its owner, even though Alex had accepted. Alex can then send a new request.
        alex.closeInventory(InventoryCloseEvent.Reason.PLAYER);
        assertNotEquals(45, screen(bob).getSize());
        assertEquals(3, count(alex, Material.DIAMOND));
        assertEquals(2, count(bob, Material.PAPER));
        assertEquals(0, count(alex, Material.PAPER));
        assertEquals("[Trade] Handelsanfrage an Bob gesendet", run(alex, "trade Bob").getLast());
    }

    @Test
    void itemsThatDoNotFitAFullInventoryAreDropped() {
        Player[] t = trading("Alex", "Bob");
        Player alex = t[0], bob = t[1];
        alex.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        alex.getInventory().setItem(1, new ItemStack(Material.GOLD_INGOT, 2));
        alex.click(HOTBAR, ClickType.LEFT);
        alex.click(HOTBAR + 1, ClickType.LEFT);
        fill(alex);
        fill(bob);
        // With the inventory full, the returned gold drops to the ground, and so do Bob's 3
        // diamonds once the trade completes.
        alex.click(1, ClickType.LEFT); // takes the gold back
        assertEquals(2, dropped(Material.GOLD_INGOT));
        alex.click(39, ClickType.LEFT);
        bob.click(39, ClickType.LEFT);
        assertEquals(3, dropped(Material.DIAMOND));

        t = trading("Carl", "Dora");
        t[0].getInventory().setItem(0, new ItemStack(Material.PAPER, 5));
        t[0].click(HOTBAR, ClickType.LEFT);
        fill(t[0]);
        // Dora closing the screen returns Carl's paper, which is dropped because Carl's inventory
        // is full.
        t[1].closeInventory(InventoryCloseEvent.Reason.PLAYER);
        assertEquals(5, dropped(Material.PAPER));
    }

    @Test
    void undoingKeepsTheOtherPlayersAcceptance() {
        Player[] t = trading("Alex", "Bob");
        TradeSession session = FluxService.get(TradeModule.class).getTradeManager().getSession(t[0]);
        // Undoing when nobody has accepted leaves the state at WAITING.
        session.undoAccept(t[0]);
        session.undoAccept(t[1]);
        assertEquals(TradeState.WAITING, session.getTradeState());
        t[1].click(39, ClickType.LEFT);
        TradeState accepted = session.getTradeState();
        // Alex never accepted, so his undo must not change the state that Bob's accept set.
        session.undoAccept(t[0]);
        assertEquals(accepted, session.getTradeState());
    }

    @Test
    void signWithoutAnAmountReopensTheTradeAndAnEndedTradeIsIgnored() {
        Player[] t = trading("Alex", "Bob");
        Player alex = t[0];
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output to System.err is captured so that the final check can show nothing was logged.
        // The finally block restores the stream even when an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            // Neither an empty input nor "3b" is taken as an amount; each time a new view opens
            // with the trade title.
            for (String input : List.of("", "3b")) {
                alex.click(38, ClickType.LEFT);
                InventoryView before = alex.getOpenInventory();
                alex.writeSign(input);
                assertNotSame(before, alex.getOpenInventory(), input);
                assertEquals("Trade mit Bob", title(alex));
            }
            alex.click(38, ClickType.LEFT);
            // Writing the sign after the trade has ended must not log anything to System.err.
            t[1].closeInventory(InventoryCloseEvent.Reason.PLAYER); // Bob ends the trade while Alex writes
            alex.writeSign("5");
        } finally {
            System.setErr(err);
        }
        assertEquals("", log.toString());
    }
}
