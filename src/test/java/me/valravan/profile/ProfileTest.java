/*
 * Drives the profile module through a simulated server and checks what players see: the Stats
 * screen, the mining sack item, its configured limits, persistence across quit, restart and
 * reload, and profile parts keyed by Integer and UUID. The sack tests go through sackHolder, which
 * writes the item definition if it is absent, loads and hands out the item by command, and selects
 * it in the hotbar. openSack then right-clicks the item. Screens are read back as plain text, so
 * colour tags in titles, names and lore play no part in the assertions.
 */
package me.valravan.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.valravan.PluginTest;
import me.valravan.custom.recipes.enchantedVariant.item.EnchantedCobblestone;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.profile.AnnotatedProfileCategory;
import me.valravan.fluxapi.profile.AnnotatedSerializable;
import me.valravan.fluxapi.profile.ProfileManager;
import me.valravan.fluxapi.profile.representation.FluxProfile;
import me.valravan.profile.data.sacks.Sack;
import me.valravan.profile.data.sacks.SackType;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ProfileTest extends PluginTest {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private static String title(Player p) {
        return PLAIN.serialize(p.getOpenInventory().title());
    }

    /** The lore of a slot of the open screen as one line. */
    private static String lore(Player p, int slot) {
        // Joins all lore lines with single spaces, so a check like contains("Stored: 35/512")
        // works on whichever line holds the text. An empty slot or an item without lore makes this
        // throw instead of returning.
        return p.getOpenInventory().getItem(slot).getItemMeta().lore().stream().map(PLAIN::serialize).collect(Collectors.joining(" "));
    }

    private static int count(Player p, Material material) {
        // Sums only plain stacks: empty slots and any stack carrying item meta are skipped. Custom
        // items of the same material, such as the enchanted stack in j21, are therefore not
        // counted.
        return Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == material && !i.hasItemMeta()).mapToInt(ItemStack::getAmount).sum();
    }

    /** An operator's mining sack item (custom/items/mining_sack.yml), held in the main hand. */
    private Player sackHolder(String name) throws IOException {
        File file = new File(plugin.getDataFolder(), "custom/items/mining_sack.yml");
        // The definition is written only when missing, so one already in the data folder is
        // reused. The RIGHT_CLICK trigger is what openSack fires, and ON_PICKUP is what the
        // auto-pickup checks rely on.
        if (!file.exists()) Files.writeString(file.toPath(), """
                id: mining_sack
                version: 1
                material: PAPER
                name: <green>Mining Sack
                abilities:
                  sack:
                    triggers: [RIGHT_CLICK, ON_PICKUP]
                    handler_id: sack
                    params:
                      profile_id: mining_sack
                      sack_type: MINING
                """);
        Player p = op(name);
        run(p, "customItems only_load");
        run(p, "customItems getAll");
        // Scans hotbar slots 0 to 8 and holds the last PAPER found. If there is none, the held
        // slot stays as it was and openSack fails its title check.
        for (int i = 0; i < 9; i++) {
            ItemStack item = p.getInventory().getItem(i);
            if (item != null && item.getType() == Material.PAPER) p.getInventory().setHeldItemSlot(i);
        }
        return p;
    }

    private void openSack(Player p) {
        // Right-clicking the held sack fires its RIGHT_CLICK trigger; the title check confirms
        // that the sack screen opened and not some other view.
        p.rightClick(null);
        assertEquals("Your mining Sack", title(p));
    }

    @Test
    void j20_statsScreenShowsHeadEasterEggAndShop() {
        Player p = join("Steve");
        run(p, "profile");
        assertEquals("Stats", title(p));
        ItemStack head = p.getOpenInventory().getItem(4);
        assertEquals(Material.PLAYER_HEAD, head.getType());
        // The head is bound to the viewer: its serialized owner is the player's UUID string.
        assertEquals(p.getUniqueId().toString(), head.getItemMeta().serialize().get("owner"));
        assertEquals("Your profile!", PLAIN.serialize(head.getItemMeta().displayName()));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, p.getOpenInventory().getItem(34).getType());
        // Clicking the head swaps the pane in slot 34 for the hidden item.
        p.click(4, ClickType.LEFT);
        assertEquals("Wow you found this!", PLAIN.serialize(p.getOpenInventory().getItem(34).getItemMeta().displayName()));
        p.click(22, ClickType.LEFT);
        assertEquals("Shop", title(p));
        assertEquals(List.of("[Profile] Reloaded."), run(p, "profile reload"));
    }

    @Test
    void j21_sackTakesAddsAutoPicksUpAndPersists() throws IOException {
        Player p = sackHolder("Steve");
        ItemStack enchanted = new EnchantedCobblestone().getItemStack();
        p.getInventory().addItem(new ItemStack(Material.COBBLESTONE, 64), new ItemStack(Material.COBBLESTONE, 36), new ItemStack(Material.DIRT, 5), enchanted);
        openSack(p);
        assertTrue(lore(p, 10).contains("Stored: 0/512"), lore(p, 10));
        // Slot 50 moves everything the sack accepts: 64 + 36 = 100 cobblestone go in, while the 5
        // dirt and the enchanted stack stay in the inventory.
        p.click(50, ClickType.LEFT); // add all
        assertTrue(lore(p, 10).contains("Stored: 100/512"), lore(p, 10));
        assertEquals(0, count(p, Material.COBBLESTONE));
        assertEquals(5, count(p, Material.DIRT));
        assertTrue(Arrays.asList(p.getInventory().getContents()).contains(enchanted));

        // A left click takes one and a right click takes a full stack, so 100 − 1 − 64 = 35 stay
        // stored and the inventory holds 1 + 64 = 65.
        p.click(10, ClickType.LEFT);
        assertEquals(1, count(p, Material.COBBLESTONE));
        p.click(10, ClickType.RIGHT);
        assertEquals(65, count(p, Material.COBBLESTONE));
        assertTrue(lore(p, 10).contains("Stored: 35/512"), lore(p, 10));

        // Until slot 8 is toggled, pickups land in the inventory.
        p.pickup(new ItemStack(Material.REDSTONE, 3)); // auto-pickup still off
        assertEquals(3, count(p, Material.REDSTONE));
        p.click(8, ClickType.LEFT);
        assertEquals(Material.GREEN_STAINED_GLASS, p.getOpenInventory().getItem(8).getType());
        // With auto-pickup on, the 7 redstone go into the sack and the inventory stays at 3. The
        // dirt, which the sack does not take, ends up beside the earlier 5, making 7.
        p.pickup(new ItemStack(Material.REDSTONE, 7));
        p.pickup(new ItemStack(Material.DIRT, 2));
        assertEquals(3, count(p, Material.REDSTONE));
        assertEquals(7, count(p, Material.DIRT));

        // After a restart, the 35 cobblestone, the 7 redstone in slot 11 and the auto-pickup
        // switch all come back. Alex gets an empty sack, so contents are kept per player.
        restart();
        p = sackHolder("Steve");
        openSack(p);
        assertTrue(lore(p, 10).contains("Stored: 35/512"), lore(p, 10));
        assertTrue(lore(p, 11).contains("Stored: 7/512"), lore(p, 11));
        assertEquals(Material.GREEN_STAINED_GLASS, p.getOpenInventory().getItem(8).getType());
        Player other = sackHolder("Alex");
        openSack(other);
        assertTrue(lore(other, 10).contains("Stored: 0/512"), lore(other, 10));
    }

    @Test
    void sackKeepsToTheConfiguredMaximum() throws IOException {
        File config = new File(plugin.getDataFolder(), "config.yml");
        // Lowers the cobblestone limit by editing the text of config.yml, which only works while
        // the file contains exactly "COBBLESTONE: 512". The reload below makes the module read the
        // new value.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("COBBLESTONE: 512", "COBBLESTONE: 100"));
        Player p = sackHolder("Steve");
        run(p, "profile reload");
        for (int i = 0; i < 3; i++) p.getInventory().addItem(new ItemStack(Material.COBBLESTONE, 50));
        openSack(p);
        // 3 × 50 = 150 are offered; the sack takes up to its limit of 100 and 50 stay behind.
        p.click(50, ClickType.LEFT);
        assertTrue(lore(p, 10).contains("Stored: 100/100"), lore(p, 10));
        assertEquals(50, count(p, Material.COBBLESTONE));
        p.click(8, ClickType.LEFT);
        // Pickups meant for a full sack stay in the inventory: 50 + 10 = 60.
        p.pickup(new ItemStack(Material.COBBLESTONE, 10)); // the full sack leaves it in the inventory
        assertEquals(60, count(p, Material.COBBLESTONE));

        // a full inventory: what does not fit goes back into the sack
        for (int i = 0; i < 36; i++) if (p.getInventory().getItem(i) == null || p.getInventory().getItem(i).getType() == Material.COBBLESTONE) p.getInventory().setItem(i, new ItemStack(Material.DIRT, 64));
        // Every slot is now dirt except slot 35, which holds 60 cobblestone. A right-click take
        // can therefore place only 4 more, and the rest of the 64 stays in the sack, leaving 100 −
        // 4 = 96.
        p.getInventory().setItem(35, new ItemStack(Material.COBBLESTONE, 60));
        p.click(10, ClickType.RIGHT);
        assertEquals(64, count(p, Material.COBBLESTONE));
        assertTrue(lore(p, 10).contains("Stored: 96/100"), lore(p, 10));
    }

    /** A profile part keyed by numbers and UUIDs, as a module may keep one. */
    public static class Visits extends AnnotatedProfileCategory {
        @AnnotatedSerializable(prefix = "byLevel")
        private Map<Integer, Integer> byLevel = new HashMap<>();
        @AnnotatedSerializable(prefix = "byPlayer")
        private Map<UUID, Integer> byPlayer = new HashMap<>();

        /**
         * Bukkit's ConfigurationSerialization rebuilds a registered class through a static
         * deserialize(Map) method. This one hands the map to deserializeFields, which fills the
         * annotated fields.
         */
        public static Visits deserialize(Map<String, Object> map) {
            return (Visits) deserializeFields(Visits.class, map);
        }
    }

    @Test
    void profilePartsKeepNumberAndUuidKeys() {
        // Registration lets Bukkit turn the saved map back into Visits. The sub-profile factory
        // supplies an empty Visits for a player who has none stored.
        ConfigurationSerialization.registerClass(Visits.class);
        FluxProfile.registerSubProfile("visits", Visits.class, _ -> new Visits());
        ProfileManager profiles = FluxService.get(ProfileManager.class);
        Player p = join("Steve");
        Visits visits = profiles.getSubProfile(p.getUniqueId(), "visits", Visits.class);
        // The maps are changed in place on the object the manager returned; nothing is saved
        // explicitly before the quit.
        visits.byLevel.put(2, 5);
        visits.byPlayer.put(p.getUniqueId(), 3);
        p.quit();
        visits = profiles.getSubProfile(p.getUniqueId(), "visits", Visits.class);
        // Map.of(2, 5) equals the loaded map only when the key comes back as an Integer. A key
        // read back as the String "2" would fail here, and the same holds for the UUID key.
        assertEquals(Map.of(2, 5), visits.byLevel);
        assertEquals(Map.of(p.getUniqueId(), 3), visits.byPlayer);
    }

    @Test
    void profileRoundTripsKeepSackContents() throws IOException {
        Player p = sackHolder("Steve");
        p.getInventory().addItem(new ItemStack(Material.REDSTONE, 20));
        openSack(p);
        // 20 redstone go into the sack. The player then quits and rejoins without sackHolder, so
        // the sack item from before is still held.
        p.click(50, ClickType.LEFT);
        p.closeInventory();
        p.quit();
        p = join("Steve");
        openSack(p);
        assertTrue(lore(p, 11).contains("Stored: 20/512"), lore(p, 11));
        // Takes one out before the reload. Finding 19 afterwards shows that profile reload keeps
        // the change rather than going back to the earlier stored state.
        p.click(11, ClickType.LEFT);
        run(p, "profile reload");
        openSack(p);
        assertTrue(lore(p, 11).contains("Stored: 19/512"), lore(p, 11));
    }

    @Test
    void sackGivesNothingItDoesNotHold() {
        // A material outside the sack type yields nothing: zero taken and a maximum of zero.
        assertEquals(0, new Sack(SackType.MINING).takeOutItem(Material.DIRT, 5));
        assertEquals(0, new Sack(SackType.FORAGING).getMaxMaterialAmount(Material.DIRT));
    }
}
