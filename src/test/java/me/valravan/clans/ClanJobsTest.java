/*
 * Drives the clan features of BazaarFlux through player commands, menu clicks and fired events,
 * and checks the chat lines, menu titles, slot items and block results they produce. Helpers join
 * players, form a clan and claim a rectangle with the claim tool; some tests restart the server on
 * the same folder to check that clans and claims come back from disk.
 */
package me.valravan.clans;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.valravan.PluginTest;
import me.valravan.clans.claim.ClaimManager;
import me.valravan.clans.settings.ClaimSetting;
import me.valravan.fluxapi.FluxService;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ClanJobsTest extends PluginTest {

    /**
     * Reduces a text component to plain text so titles, names and lore compare as strings.
     */
    private static String plain(Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    private static String title(Player p) {
        return plain(p.getOpenInventory().title());
    }

    /**
     * Reads the top inventory of the open view, that is the menu rather than the player's own
     * slots.
     */
    private static ItemStack slot(Player p, int slot) {
        return p.getOpenInventory().getTopInventory().getItem(slot);
    }

    /**
     * Claims are made on blocks at y 64; blocks set at y 65 later lie over the same x and z
     * rectangle.
     */
    private Block ground(int x, int z) {
        return server.getWorld("world").getBlockAt(x, 64, z);
    }

    private static boolean cancelled(Event e) {
        // Calls the event through the plugin manager so the plugin's listeners can cancel it; the
        // cast needs a cancellable event.
        Bukkit.getPluginManager().callEvent(e);
        return ((Cancellable) e).isCancelled();
    }

    /** Gets the claim tool, holds it and clicks two ground blocks; returns the last message. */
    private String claim(Player p, int x1, int z1, int x2, int z2) {
        // Clearing the inventory first lets the tool land in the main hand, as j10 checks on a
        // fresh player.
        p.getInventory().clear();
        run(p, "clan claim tool");
        p.rightClick(ground(x1, z1));
        p.rightClick(ground(x2, z2));
        return last(p);
    }

    /** Alex owns the clan Red, Bob is a member. */
    private Player[] redClan() {
        Player alex = join("Alex"), bob = join("Bob");
        run(alex, "clan create Red");
        run(bob, "clan join Red");
        // Bob only becomes a member once the owner accepts his request.
        run(alex, "clan acceptRequest Bob");
        return new Player[] {alex, bob};
    }

    @Test
    void j9_clanCommandsKeepClansInClansYml() throws Exception {
        Player alex = join("Alex"), bob = join("Bob"), carl = join("Carl"), admin = op("Admin");
        // The two words of the name come out joined by a hyphen.
        assertEquals("[Clan] Creating the Clan Red-Wolves ...", run(alex, "clan create Red Wolves").getLast());
        assertEquals("[Clan] Sent a request to join the clan Red-Wolves", run(bob, "clan join Red-Wolves").getLast());
        assertTrue(alex.getMessages().contains("[Clan] The player Bob wants to join your clan!"));
        assertEquals("[Clan] [Decline] [Accept]", last(alex));
        run(carl, "clan join Red-Wolves");
        assertEquals("[Clan] You accepted the request from Bob.", run(alex, "clan acceptRequest Bob").getLast());
        assertEquals("[Clan] You declined the request from Carl.", run(alex, "clan declineRequest Carl").getLast());
        assertEquals(List.of("[Clan] === Clan Members - Red-Wolves ===", "[Clan] Owner: Alex", "[Clan] Bob"), run(bob, "clan members"));
        // Carl's request was declined, so he has no clan and the members command prints nothing.
        assertEquals(List.of(), run(carl, "clan members"));
        assertEquals(List.of("[Clan] Aktuelle Liste an Clans: ", "[Clan] Red-Wolves"), run(carl, "clan list"));

        run(admin, "clan save");
        assertTrue(Files.readString(new File(plugin.getDataFolder(), "clans.yml").toPath()).contains("name: Red-Wolves"));
        assertEquals(List.of("[Clan] Reloading..."), run(admin, "clan reload"));
        // clan save writes clans.yml before the restart; only Bob and the admin rejoin, and the
        // owner line then reads Unknown.
        restart();
        bob = join("Bob");
        admin = op("Admin");
        assertEquals(List.of("[Clan] === Clan Members - Red-Wolves ===", "[Clan] Owner: Unknown", "[Clan] Bob"), run(bob, "clan members"));
        assertEquals("[Clan] You left your Clan ", run(bob, "clan leave").getFirst());
        assertEquals(List.of(), run(bob, "clan members"));
        // Bob is not an admin, so the list still has its header and Red-Wolves; only the admin's
        // remove empties it.
        run(bob, "clan remove Red-Wolves");
        assertEquals(2, run(admin, "clan list").size());
        run(admin, "clan remove Red-Wolves");
        assertEquals(List.of("[Clan] Aktuelle Liste an Clans: "), run(admin, "clan list"));
    }

    @Test
    void j10_claimToolClaimsTheRectangle() {
        Player alex = join("Alex"), eve = join("Eve"), admin = op("Admin");
        run(alex, "clan create Red");
        assertEquals("[Clan] The tool magically appears in your inventory! How convenient!", run(alex, "clan claim tool").getLast());
        assertEquals(Material.GOLDEN_SWORD, alex.getInventory().getItemInMainHand().getType());
        alex.rightClick(ground(0, 0));
        assertEquals("[Clan] First corner of your claim set.", last(alex));
        // Corners (0, 0) and (9, -4) span x 0 to 9 and z -4 to 0, 10 by 5 = 50 blocks, as the info
        // reports.
        alex.rightClick(ground(9, -4));
        assertEquals("[Clan] Claim created.", last(alex));
        assertEquals(List.of("[Clan] List of all claims in clan Red", "[Clan] Claim: Claim",
                "[Clan] This claim spans from X: 9 to X: 0\n        and from Z: 0 to Z: -4",
                "[Clan] Volume of this claim is 50 Blocks"), run(alex, "clan claim info"));

        restart();
        alex = join("Alex");
        eve = join("Eve");
        admin = op("Admin");
        assertFalse(eve.breakBlock(ground(9, -4)));
        assertEquals("This land belongs to another clan!", last(eve));
        // x 10 lies just outside the claim, so Eve may break there.
        assertTrue(eve.breakBlock(ground(10, -4)));
        // Eve is in no clan, so her removeAll leaves Red's claim; the admin's removeAll clears it
        // and Alex's info shows only its header.
        run(eve, "clan claim removeAll");
        assertFalse(eve.breakBlock(ground(9, -4)));
        run(admin, "clan claim removeAll");
        assertTrue(eve.breakBlock(ground(9, -4)));
        assertEquals(1, run(alex, "clan claim info").size());
    }

    @Test
    void claimLimitAndOverlapAreRefused() {
        Player alex = join("Alex"), bob = join("Bob"), carl = join("Carl");
        assertEquals("[Clan] Join a clan first!", claim(carl, 0, 0, 1, 1));
        run(alex, "clan create Red");
        run(bob, "clan create Blue");
        // 0..99 by 0..99 is 100 x 100 = 10000 blocks, the whole allowance, so one more single
        // block would make 10001 and is refused.
        assertEquals("[Clan] Claim created.", claim(alex, 0, 0, 99, 99)); // exactly claims.max-blocks
        assertEquals("Claim too large. Current use of space: 10000/10000", claim(alex, 200, 200, 200, 200));
        // Bob's corners 120,120 and 99,99 take in the corner block (99, 99) of Red's claim.
        assertEquals("[Clan] This area overlaps with land claimed by Clan Red.", claim(bob, 120, 120, 99, 99));
        // A strip two blocks deep crossing the whole claim overlaps as well.
        assertEquals("[Clan] This area overlaps with land claimed by Clan Red.", claim(bob, -10, 40, 200, 41));
        // x and z from 100 to 120, and the column x = -1, border Red's claim without entering it,
        // so both are accepted.
        assertEquals("[Clan] Claim created.", claim(bob, 120, 100, 100, 120));
        assertEquals("[Clan] Claim created.", claim(bob, -1, 0, -1, 0));
    }

    @Test
    void aRemovedClansLandCanBeClaimedAgain() {
        Player alex = join("Alex"), carl = join("Carl"), admin = op("Admin");
        run(alex, "clan create Red");
        run(carl, "clan create Blue");
        claim(alex, 0, 0, 9, -4);
        run(admin, "clan remove Red");
        assertEquals("[Clan] Claim created.", claim(carl, 2, -1, 5, -3));
        // Once Carl leaves Blue, Alex's new clan Green can claim the same rectangle that Blue took
        // from Red's former land.
        run(carl, "clan leave");
        run(alex, "clan create Green");
        assertEquals("[Clan] Claim created.", claim(alex, 2, -1, 5, -3));
    }

    @Test
    void outsidersAreKeptOutOfTheClaimMembersAreNot() {
        Player[] red = redClan();
        Player alex = red[0], bob = red[1], eve = join("Eve");
        claim(alex, 0, 0, 9, 9);
        World w = server.getWorld("world");
        // All four blocks sit at y 65 over the 0..9 by 0..9 claim; free stays empty for the
        // placement check.
        Block chest = w.getBlockAt(1, 65, 1), anvil = w.getBlockAt(2, 65, 1), lever = w.getBlockAt(3, 65, 1), free = w.getBlockAt(4, 65, 1);
        chest.setType(Material.CHEST);
        anvil.setType(Material.ANVIL);
        lever.setType(Material.LEVER);
        for (Block b : List.of(chest, anvil, lever)) {
            // Eve's right clicks on the chest, anvil and lever are cancelled, Bob's are not; the
            // block type names the failing case.
            assertTrue(eve.rightClick(b).isCancelled(), b.getType().name());
            assertFalse(bob.rightClick(b).isCancelled(), b.getType().name());
        }
        eve.getInventory().setItemInMainHand(new ItemStack(Material.STONE, 2));
        bob.getInventory().setItemInMainHand(new ItemStack(Material.STONE, 2));
        // Eve's placement fails and leaves air; Bob can place and break.
        assertFalse(eve.placeBlock(free));
        assertEquals(Material.AIR, free.getType());
        assertTrue(bob.placeBlock(free));
        assertTrue(bob.breakBlock(free));
        assertTrue(cancelled(new BlockIgniteEvent(free, eve)));
        assertFalse(cancelled(new BlockIgniteEvent(free, bob)));

        LivingEntity zombie = (LivingEntity) w.spawnEntity(new Location(w, 5, 65, 5), EntityType.ZOMBIE);
        eve.interact(zombie);
        assertEquals("This land belongs to another clan!", last(eve));
        int before = bob.getMessages().size();
        bob.interact(zombie);
        // No new message for Bob means his interaction with the zombie was allowed.
        assertEquals(before, bob.getMessages().size());

        // hitting and explosions follow the claim's settings for members too
        bob.attack(eve);
        assertEquals("You cant damage other Players in this region!", last(bob));
        bob.attack(zombie);
        assertEquals("You cant damage Mobs in this region!", last(bob));
        assertEquals(20, eve.getHealth());
        assertEquals(20, zombie.getHealth());
        assertTrue(cancelled(new EntityExplodeEvent(zombie, zombie.getLocation(), List.of())));
        assertTrue(cancelled(new BlockExplodeEvent(chest, List.of())));
        // (10, 65, 5) lies outside x 0..9, so that explosion is left alone.
        assertFalse(cancelled(new EntityExplodeEvent(zombie, new Location(w, 10, 65, 5), List.of())));

        var settings = FluxService.get(ClaimManager.class).getClaimAt(chest.getLocation()).getSettings();
        // The settings are changed on the claim found at the chest; with both enabled the zombie's
        // health drops from 20 to 19 and the explosion passes.
        settings.set(ClaimSetting.ALLOW_HITTING_MOBS, true);
        settings.set(ClaimSetting.EXPLOSIONS, true);
        bob.attack(zombie);
        assertEquals(19, zombie.getHealth());
        assertFalse(cancelled(new EntityExplodeEvent(zombie, zombie.getLocation(), List.of())));
    }

    @Test
    void j11_clanMenuRemovesMembersAndEditsClaims() {
        Player[] red = redClan();
        Player alex = red[0], bob = red[1];
        claim(alex, 0, 0, 9, 9);
        run(bob, "clan menu");
        // Slot 13 opens the member list; Bob's click on slot 10 is refused because he is not the
        // owner.
        bob.click(13, ClickType.LEFT);
        bob.click(10, ClickType.LEFT);
        assertEquals("[Clan] Cant remove this person, since you are not the owner!", last(bob));

        run(alex, "clan menu");
        assertEquals("Clan Menu - Red", title(alex));
        // Alex lacks clan.admin, which the admin test grants to reach the panel behind slot 35.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, slot(alex, 35).getType()); // no admin panel
        alex.click(13, ClickType.LEFT);
        assertEquals("Members", title(alex));
        alex.click(11, ClickType.LEFT); // Bob
        assertEquals(List.of(), run(bob, "clan members"));

        // Slot 30 goes back a screen; slot 15 of the clan menu opens the claim list, where a right
        // click on a claim opens its settings.
        alex.click(30, ClickType.LEFT);
        alex.click(15, ClickType.LEFT);
        assertEquals("Claim List", title(alex));
        alex.click(0, ClickType.RIGHT);
        assertEquals("Claim Settings", title(alex));
        // Bob cannot break inside the claim until slot 0 toggles breaking and its last lore line
        // reads ENABLED.
        assertFalse(bob.breakBlock(ground(5, 5)));
        alex.click(0, ClickType.LEFT); // breaking blocks
        assertTrue(plain(slot(alex, 0).getItemMeta().lore().getLast()).contains("ENABLED"));
        assertTrue(bob.breakBlock(ground(5, 5)));
        alex.click(35, ClickType.LEFT);
        // Slot 35 renames the claim through a sign, and the settings menu comes back afterwards.
        alex.writeSign("Home");
        assertEquals("Claim Settings", title(alex));
        assertEquals("[Clan] Claim: Home", run(alex, "clan claim info").get(1));

        alex.click(30, ClickType.LEFT);
        // A left click on a claim in the list asks for deletion; slot 11 confirms, after which
        // Alex's info has only its header and Bob can break freely.
        alex.click(0, ClickType.LEFT);
        assertEquals("Delete Claim?", title(alex));
        alex.click(11, ClickType.LEFT);
        assertEquals(1, run(alex, "clan claim info").size());
        assertTrue(bob.breakBlock(ground(6, 6)));
    }

    @Test
    void j11_adminPanelOpensAndRemovesAnyClan() {
        Player alex = join("Alex"), admin = join("Admin");
        admin.grant("clan.admin");
        run(alex, "clan create Red");
        claim(alex, 0, 0, 9, 9);
        run(admin, "clan create Blue");
        run(admin, "clan menu");
        admin.click(35, ClickType.LEFT);
        assertEquals("Admin Panel - Edit all clans", title(admin));
        // Red's slot is found by its display name rather than assumed.
        int red = plain(slot(admin, 0).getItemMeta().displayName()).equals("Red") ? 0 : 1;
        admin.click(red, ClickType.LEFT);
        assertEquals("Clan Menu - Red", title(admin));
        admin.click(30, ClickType.LEFT);
        // In the panel a left click opens a clan's menu and a right click its removal prompt,
        // which slot 11 confirms.
        admin.click(red, ClickType.RIGHT);
        assertEquals("Remove clan Red", title(admin));
        admin.click(11, ClickType.LEFT);
        assertEquals("[Clan] You removed the clan Red", last(admin));
        assertEquals(List.of("[Clan] Aktuelle Liste an Clans: ", "[Clan] Blue"), run(admin, "clan list"));
        assertTrue(admin.breakBlock(ground(5, 5)));
    }

    @Test
    void adminPanelPagesThroughMoreClansThanItHasSlots() {
        Player admin = join("Admin");
        admin.grant("clan.admin");
        run(admin, "clan create Admins");
        // With the admin's clan this makes 31 clans.
        for (int i = 1; i <= 30; i++) run(join("P" + i), "clan create C" + i);
        run(admin, "clan menu");
        admin.click(35, ClickType.LEFT);
        // The first page shows an arrow at 30 and a barrier at 31; after slot 35 the second page
        // holds a single head at slot 0, panes after it and an arrow at 34.
        assertEquals(List.of(Material.ARROW, Material.BARRIER), List.of(slot(admin, 30).getType(), slot(admin, 31).getType()));
        admin.click(35, ClickType.LEFT); // next page
        assertEquals(List.of(Material.PLAYER_HEAD, Material.GRAY_STAINED_GLASS_PANE, Material.ARROW),
                List.of(slot(admin, 0).getType(), slot(admin, 1).getType(), slot(admin, 34).getType()));
    }

    @Test
    void aPlayerAcceptedByTwoClansStaysInTheFirst() {
        Player alex = join("Alex"), carl = join("Carl"), bob = join("Bob");
        run(alex, "clan create Red");
        run(carl, "clan create Blue");
        run(bob, "clan join Red");
        run(bob, "clan join Blue");
        run(alex, "clan acceptRequest Bob");
        // Alex accepted first, so Carl's accept leaves Blue with only its owner.
        run(carl, "clan acceptRequest Bob");
        assertEquals(List.of("[Clan] === Clan Members - Blue ===", "[Clan] Owner: Carl"), run(carl, "clan members"));
    }

    @Test
    void j12_clanPlaceholders() {
        Player alex = join("Alex");
        // Without a clan the name placeholder gives / and the region placeholder gives Unknown.
        assertEquals("/ Unknown", PlaceholderAPI.setPlaceholders(alex, "%clan_name% %clan_region%"));
        run(alex, "clan create Red");
        claim(alex, -2, -2, 2, 2);
        // The 5 by 5 claim around the origin gives the region the default claim name Claim, also
        // seen in j10's info.
        assertEquals("Red Claim", PlaceholderAPI.setPlaceholders(alex, "%clan_name% %clan_region%"));
    }
}
