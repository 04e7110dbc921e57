/*
 * Drives cobblestone minions through a player's actions: the minion commands and menus, placing a
 * minion, its production over server ticks, its storage menu, upgrading and picking it up, and
 * persistence across reload and restart. Helpers read item display names as plain text and find
 * the placed minions as valid armor stands in the main world. place leaves the player's inventory
 * empty, so each test starts from a known inventory. Production is measured in multiples of
 * LEVEL1_TICKS.
 */
package me.valravan.minion;

import static net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.valravan.PluginTest;
import me.valravan.minion.manager.MinionManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MinionTest extends PluginTest {

    /**
     * 14 s × 20 ticks per second = 280.
     */
    private static final int LEVEL1_TICKS = 280; // cobblestone.yml: level 1 acts every 14 s, level 2 every 12 s

    private static String name(ItemStack item) {
        // Stacks without meta, such as plain cobblestone, give null, which lets callers fall back
        // to the material name.
        return item == null || !item.hasItemMeta() ? null : plainText().serialize(item.getItemMeta().displayName());
    }

    private static List<String> names(Player p) {
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull).map(MinionTest::name).sorted().toList();
    }

    private String title(Player p) {
        return plainText().serialize(p.getOpenInventory().title());
    }

    private ItemStack top(Player p, int slot) {
        return p.getOpenInventory().getTopInventory().getItem(slot);
    }

    /**
     * A picked-up or replaced minion's stand can still be listed, so filtering on isValid drops
     * it.
     */
    private List<ArmorStand> minions() {
        return server.getWorld("world").getEntities().stream()
                .filter(e -> e instanceof ArmorStand && e.isValid()).map(ArmorStand.class::cast).toList();
    }

    /** Gives the player the cobblestone minion of that level through /minion all and places it on (3, 64, 3). */
    private ArmorStand place(Player p, int level) {
        run(p, "minion all");
        ItemStack[] contents = p.getInventory().getContents();
        // The loop does not stop at a match, so the last slot holding the named level ends up
        // held; level 2 looks for Cobblestone Minion II.
        for (int i = 0; i < contents.length; i++)
            if (("Cobblestone Minion " + "I".repeat(level)).equals(name(contents[i]))) p.getInventory().setHeldItemSlot(i);
        p.rightClick(p.getWorld().getBlockAt(3, 64, 3));
        assertEquals("Minion placed.", last(p));
        // Clearing the leftover minion items keeps later inventory assertions exact.
        p.getInventory().clear();
        return minions().getFirst();
    }

    @Test
    void j22_minionCommandsGiveAndListTheMinions() {
        Player p = join("Alex");
        run(p, "minion all");
        assertEquals(List.of("Cobblestone Minion I", "Cobblestone Minion II", "Redstone Minion I", "Redstone Minion II"), names(p));
        p.getInventory().clear();

        run(p, "minion menu");
        assertEquals("Minion List", title(p));
        // Either order of the two types in the list menu is accepted; the code finds which slot
        // holds cobblestone.
        int cobble = name(top(p, 0)).startsWith("Cobblestone") ? 0 : 1;
        assertEquals("Redstone Minion I", name(top(p, 1 - cobble)));
        p.click(cobble, ClickType.LEFT);
        assertEquals("cobblestone Minions", title(p));
        p.click(1, ClickType.LEFT);
        assertEquals(List.of("Cobblestone Minion II"), names(p));

        p.closeInventory();
        run(p, "minion menu cobblestone");
        assertEquals("cobblestone Minions", title(p));
        p.click(0, ClickType.LEFT);
        assertEquals(List.of("Cobblestone Minion I", "Cobblestone Minion II"), names(p));
    }

    @Test
    void j22_reloadKeepsAndRemoveAllRemovesThePlacedMinions() {
        Player p = join("Alex");
        place(p, 1);
        // One tick after placing, storage slot 21 already holds one cobblestone, which the reload
        // must keep.
        server.tick(1);
        run(p, "minion reload");
        ArmorStand stand = minions().getFirst();
        assertEquals(1, minions().size());
        p.interact(stand);
        assertEquals(1, top(p, 21).getAmount());
        p.closeInventory();

        // removeAll invalidates the stand at once, and none is spawned again after the restart.
        run(p, "minion removeAll");
        assertFalse(stand.isValid());
        restart();
        assertEquals(List.of(), minions());
    }

    @Test
    void j23_placedMinionProducesAndItsOwnerUsesTheMenu() {
        Player p = join("Alex");
        ArmorStand stand = place(p, 1);
        // Placed on the block at (3, 64, 3), the stand sits centred on top of it.
        assertEquals(new Location(p.getWorld(), 3.5, 65, 3.5), stand.getLocation());
        // One tick plus two intervals is expected to give three cobblestone: one right after
        // placing and one per 280 ticks.
        server.tick(1 + 2 * LEVEL1_TICKS);

        Player steve = join("Steve");
        steve.interact(stand);
        assertEquals(List.of("You are not the owner of this minion."), steve.getMessages());
        p.interact(stand);
        assertEquals("Cobblestone Minion I", title(p));
        assertEquals(new ItemStack(Material.COBBLESTONE, 3), top(p, 21));
        assertEquals(Material.WHITE_STAINED_GLASS_PANE, top(p, 22).getType());
        p.click(21, ClickType.LEFT); // take the slot
        assertEquals(3, p.getInventory().getItem(0).getAmount());
        assertNull(top(p, 21));

        server.tick(LEVEL1_TICKS);
        // After one more interval the minion holds one new cobblestone, and collect-all adds it to
        // the 3 already in hotbar slot 0.
        p.click(48, ClickType.LEFT); // collect all
        assertEquals(4, p.getInventory().getItem(0).getAmount());

        // Upgrading replaces the armor stand: the old one becomes invalid, yet exactly one minion
        // remains.
        p.click(50, ClickType.LEFT); // quick-upgrade
        assertEquals("Cobblestone Minion II", title(p));
        assertNull(top(p, 22));
        assertFalse(stand.isValid());
        assertEquals(1, minions().size());

        p.click(53, ClickType.LEFT); // pick it up
        assertEquals("Removed Minion!", last(p));
        assertEquals(List.of(), minions());
        // The minion item lands in slot 1 because slot 0 holds the cobblestone.
        assertEquals("Cobblestone Minion II", name(p.getInventory().getItem(1)));
    }

    @Test
    void j23_placedMinionsAndTheirStorageSurviveARestart() {
        Player p = join("Alex");
        run(p, "minion all");
        place(p, 1); // from a stack of two
        server.tick(1 + LEVEL1_TICKS);
        // The last action time must be saved and restored unchanged by the restart.
        long lastAction = MinionManager.getByEntity(minions().getFirst().getUniqueId()).getState().getLastActionTimestamp();
        restart();
        p = join("Alex");
        ArmorStand stand = minions().getFirst();
        assertEquals(new Location(server.getWorld("world"), 3.5, 65, 3.5), stand.getLocation());
        assertEquals(lastAction, MinionManager.getByEntity(stand.getUniqueId()).getState().getLastActionTimestamp());
        server.tick(1);
        p.interact(stand);
        assertEquals("Cobblestone Minion I", title(p));
        // After the restart and one tick, the storage holds three.
        assertEquals(3, top(p, 21).getAmount());
        p.click(53, ClickType.LEFT);
        // Picking up returns one minion item and moves the stored cobblestone into the inventory;
        // the stack's second minion item was cleared by place.
        assertEquals(List.of("1 Cobblestone Minion I", "3 COBBLESTONE"), Arrays.stream(p.getInventory().getContents())
                .filter(Objects::nonNull).map(i -> i.getAmount() + " " + (name(i) == null ? i.getType() : name(i))).toList());
    }

    @Test
    void aFullInventoryLeavesTheItemsInTheMinionOrDropsThem() {
        Player p = join("Alex");
        ArmorStand stand = place(p, 1);
        server.tick(1);
        // 36 × 64 dirt fills all 36 main inventory slots and leaves no room for cobblestone.
        p.getInventory().addItem(new ItemStack(Material.DIRT, 36 * 64));
        p.interact(stand);
        p.click(21, ClickType.LEFT); // take the slot: no room, it stays in the minion
        assertEquals(new ItemStack(Material.COBBLESTONE), top(p, 21));
        p.click(53, ClickType.LEFT); // pick the minion up: it and its storage land at the player's feet
        assertEquals(List.of("COBBLESTONE", "Cobblestone Minion I"), p.getWorld().getEntities().stream().filter(e -> e instanceof Item)
                .map(e -> ((Item) e).getItemStack()).map(i -> name(i) == null ? i.getType().name() : name(i)).sorted().toList());
    }

    @Test
    void itemsDraggedOverTheMenuStayOnTheCursor() {
        Player p = join("Alex");
        ArmorStand stand = place(p, 1);
        p.getInventory().setItem(0, new ItemStack(Material.DIRT, 10));
        p.interact(stand);
        // Raw slot 81 is hotbar slot 0, because the 54 menu slots come first and then the 27 main
        // inventory slots: 54 + 27 = 81. Likewise 82 is hotbar slot 1.
        p.click(81, ClickType.LEFT); // hotbar slot 0 onto the cursor
        p.drag(21, 82); // over the empty storage slot and hotbar slot 1
        assertNull(top(p, 21));
        assertEquals(new ItemStack(Material.DIRT, 10), p.getItemOnCursor());
    }

    @Test
    void fullStorageStopsAndTheTopLevelCannotBeUpgraded() {
        Player p = join("Alex");
        ArmorStand stand = place(p, 1);
        // 70 intervals would produce far more than a stack, yet storage stops at 64 in slot 21.
        server.tick(70 * LEVEL1_TICKS);
        p.interact(stand);
        assertEquals(new ItemStack(Material.COBBLESTONE, 64), top(p, 21));

        p.click(50, ClickType.LEFT);
        // The first click upgrades to level II, the top level here; the second is refused.
        p.click(50, ClickType.LEFT);
        assertEquals("Already at max tier.", last(p));
        assertEquals("Cobblestone Minion II", title(p));
        // The full storage survives the upgrade.
        assertEquals(64, top(p, 21).getAmount());
        assertEquals(1, minions().size());
    }
}
