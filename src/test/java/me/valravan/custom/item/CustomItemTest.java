/*
 * Tests custom item definitions. YAML files are written under custom/items, loaded by a restart or
 * by reload commands, and checked through the stacks getAll gives, the preview and edit GUI,
 * version migration of items players already hold, translation lookups from scripts, permission
 * refusals and loader validation. Helpers read the item_id and item_version tags that the plugin
 * keeps in each stack's persistent data, under the plugin's namespace.
 */
package me.valravan.custom.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.valravan.PluginTest;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class CustomItemTest extends PluginTest {

    /**
     * The generic message shown when a command throws; loader rejections are expected to surface
     * this way.
     */
    static final String ERROR = "An internal error occurred while attempting to perform this command";

    void define(String id, String yml) throws IOException {
        // Only writes the file, with no reload, so each caller follows with restart or a reload
        // command before the definition counts.
        Files.writeString(new File(plugin.getDataFolder(), "custom/items/" + id + ".yml").toPath(), yml);
    }

    static String plain(Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    static String title(Player p) {
        return plain(p.getOpenInventory().title());
    }

    <T> T data(ItemStack s, String key, PersistentDataType<?, T> type) {
        // Returns null when the key is absent; T is the complex type of the given
        // PersistentDataType, such as Integer for INTEGER.
        return s.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, key), type);
    }

    ItemStack find(Player p, String id) {
        // Stacks without meta are skipped before their tags are read. The first match wins, and
        // null means the player has no such item.
        for (ItemStack s : p.getInventory().getContents())
            if (s != null && s.hasItemMeta() && id.equals(data(s, "item_id", PersistentDataType.STRING))) return s;
        return null;
    }

    @Test
    void j2_getAllGivesOneRenderedStackOfEachDefinition() throws IOException {
        // The second ability sets show_in_lore to false, so only Slash should show up in the lore.
        define("blade", "id: blade\nversion: 3\nmaterial: DIAMOND\nname: <red>Blade\nlore: <gray>Sharp.\nstats:\n  damage: 5\nabilities:\n"
                + "  slash: {triggers: [RIGHT_CLICK], handler_id: test_handler, name: Slash, description: 'Hits {power} times.', params: {power: 2}}\n"
                + "  hidden: {triggers: [LEFT_CLICK], handler_id: cancel, show_in_lore: false}\n");
        // A full restart loads the new file at startup rather than by command.
        restart();
        Player alex = join("Alex");
        alex.grant("custom.items");
        run(alex, "customItems getAll");
        // Two stacks: the blade plus claim_tool, which is present without being defined in this
        // test.
        assertEquals(2, Arrays.stream(alex.getInventory().getContents()).filter(Objects::nonNull).count());
        ItemStack blade = find(alex, "blade");
        assertEquals(Material.DIAMOND, blade.getType());
        assertEquals("Blade", plain(blade.getItemMeta().displayName()));
        // Lore order: each stat with a sign, a blank line, the item lore, the ability header with
        // its trigger written with a space, and the description with {power} filled from params as
        // 2. It ends with a blank line, and there is no line for the hidden ability.
        assertEquals(List.of("damage: +5.0", " ", "Sharp.", "Ability: Slash [RIGHT CLICK]", "Hits 2 times.", " "),
                blade.lore().stream().map(CustomItemTest::plain).toList());
        assertEquals(3, data(blade, "item_version", PersistentDataType.INTEGER));
        ItemStack tool = find(alex, "claim_tool");
        assertEquals(Material.GOLDEN_SWORD, tool.getType());
        assertEquals("Claim Tool", plain(tool.getItemMeta().displayName()));
    }

    @Test
    void j3_guiListsGivesAndEditsItems() throws IOException, InterruptedException {
        Player alex = op("Alex");
        define("apple", "id: apple\nversion: 1\nmaterial: PAPER\nname: Apple\n");
        run(alex, "customItems reload");
        run(alex, "customItems gui");
        assertEquals("Custom Item Preview", title(alex));
        // Slot 10 shows apple and slot 11 claim_tool, the slots clicked below.
        assertEquals("Apple", plain(alex.getOpenInventory().getItem(10).getItemMeta().displayName()));
        assertTrue(alex.getOpenInventory().getItem(11).lore().stream().map(CustomItemTest::plain).toList().contains("Left click to obtain"));
        alex.click(10, ClickType.LEFT);
        assertEquals(Material.PAPER, find(alex, "apple").getType());
        // A right-click opens the editor rather than giving the item.
        alex.click(11, ClickType.RIGHT);
        assertEquals("Edit claim_tool", title(alex));
        // A left click on slot 0 raises the version to 2, and the preview in slot 20 carries the
        // new item_version.
        alex.click(0, ClickType.LEFT);
        assertEquals("Version 2", plain(alex.getOpenInventory().getItem(0).getItemMeta().displayName()));
        assertEquals(2, data(alex.getOpenInventory().getItem(20), "item_version", PersistentDataType.INTEGER));
        alex.click(0, ClickType.RIGHT);
        // Two right-clicks from version 2 end at Version 1, not 0: the version does not go below
        // 1.
        alex.click(0, ClickType.RIGHT);
        assertEquals("Version 1", plain(alex.getOpenInventory().getItem(0).getItemMeta().displayName()));
        alex.click(48, ClickType.LEFT);
        assertEquals("Custom Item Preview", title(alex));
        alex.click(11, ClickType.RIGHT);
        alex.click(34, ClickType.LEFT);
        assertEquals("What should the new Material be? Currently: GOLDEN_SWORD", last(alex));
        // While the material prompt waits for chat, the open inventory's holder is the player,
        // which shows the edit GUI has been closed.
        assertEquals(alex, alex.getOpenInventory().getTopInventory().getHolder());
        // SHOVEL is not accepted as a material, so the prompt repeats; each chat is processed only
        // after a tick.
        alex.chat("SHOVEL");
        server.tick(1);
        assertEquals("What should the new Material be? Currently: GOLDEN_SWORD", last(alex));
        alex.chat("DIAMOND");
        server.tick(1);
        assertEquals("Success.", last(alex));
        alex.getInventory().clear();
        run(alex, "customItems getAll");
        // The material change is kept in the definition, so a fresh getAll renders claim_tool as
        // DIAMOND.
        assertEquals(Material.DIAMOND, find(alex, "claim_tool").getType());
        run(alex, "customItems gui");
        alex.click(49, ClickType.LEFT);
        // Slot 49 closes the preview, returning the player to their own inventory.
        assertEquals(alex, alex.getOpenInventory().getTopInventory().getHolder());
    }

    @Test
    void j6_reloadOnlyLoadTranslationsAndMigration() throws IOException {
        Player alex = op("Alex");
        define("apple", "id: apple\nversion: 1\nmaterial: PAPER\nname: Apple\n");
        assertEquals(List.of("[CustomItemModule] Reloaded."), run(alex, "customItems reload"));
        run(alex, "customItems getAll");
        define("apple", "id: apple\nversion: 2\nmaterial: DIAMOND\nname: Green Apple\n");
        // only_load reads the version-2 file without touching held items; migrateMe then updates
        // Alex's v1 apple and reports each step.
        assertEquals(List.of("Successfully loaded all Items"), run(alex, "customItems only_load"));
        assertEquals(List.of("Migrated apple from v1 to v2", "Attempted to migrate your inventory to the newest version"), run(alex, "customItems migrateMe"));
        ItemStack apple = find(alex, "apple");
        assertEquals(Material.DIAMOND, apple.getType());
        assertEquals("Green Apple", plain(apple.getItemMeta().displayName()));
        assertEquals(2, data(apple, "item_version", PersistentDataType.INTEGER));

        // While Alex is offline, version 3 is loaded, so rejoining must migrate the stored v2
        // apple on join.
        alex.quit();
        define("apple", "id: apple\nversion: 3\nmaterial: DIAMOND\nname: Apple\n");
        run(op("Bob"), "customItems only_load");
        int before = alex.getMessages().size();
        join("Alex");
        assertTrue(alex.getMessages().subList(before, alex.getMessages().size()).contains("Migrated apple from v2 to v3"));

        Files.writeString(new File(plugin.getDataFolder(), "custom/scripts/hi.js").toPath(), "msg_plain(player, plainTranslate('greet'))");
        run(alex, "customItems reload");
        // Before any translation file exists, the key itself is printed; reload_translations then
        // picks up en.yml without a full reload.
        assertEquals(List.of("greet"), run(alex, "customItems run_ability hi.js"));
        Files.writeString(new File(plugin.getDataFolder(), "translation/en.yml").toPath(), "greet: Hello there\n");
        run(alex, "customItems reload_translations");
        assertEquals(List.of("Hello there"), run(alex, "customItems run_ability hi.js"));
    }

    @Test
    void commandRoutingAndRefusals() {
        // Bob is neither an operator nor granted custom.items, so unknown subcommands show help
        // while the guarded ones reply with nothing.
        Player bob = join("Bob");
        List<String> help = run(bob, "customItems bogus");
        assertEquals("Main Custom Item Command", help.getFirst());
        assertTrue(help.contains("/customitems gui - Shows a GUI of all Items"), help.toString());
        assertEquals(List.of(), run(bob, "customItems getAll"));
        assertEquals(List.of(), run(bob, "customItems only_load"));
        assertEquals(List.of(), run(bob, "customItems migrateMe"));
        run(bob, "customItems gui");
        // The GUI opens, but clicking claim_tool gives Bob nothing.
        bob.click(10, ClickType.LEFT);
        assertNull(find(bob, "claim_tool"));
        server.dispatchCommand(server.getConsoleSender(), "customItems getAll");
        server.dispatchCommand(server.getConsoleSender(), "customItems gui");
        // The console is refused silently by both player-only subcommands.
        assertEquals(List.of(), server.getConsoleSender().getMessages());
    }

    @Test
    void loaderRefusesBrokenDefinitions() throws IOException {
        Player alex = op("Alex");
        String ok = "version: 1\nmaterial: PAPER\nname: Bad\n";
        // Each case must fail to load: missing id, version 0, missing material, missing name, a
        // non-numeric stat, an ability without handler_id, an ability that is not a map, and an id
        // clashing with claim_tool.
        for (String yml : List.of(ok, "id: bad\nversion: 0\nmaterial: PAPER\nname: Bad\n", "id: bad\nversion: 1\nname: Bad\n",
                "id: bad\nversion: 1\nmaterial: PAPER\n", "id: bad\n" + ok + "stats: {speed: fast}\n",
                "id: bad\n" + ok + "abilities: {a: {triggers: [RIGHT_CLICK]}}\n", "id: bad\n" + ok + "abilities: {a: 5}\n", "id: claim_tool\n" + ok)) {
            // Every case overwrites the same bad.yml, so a rejected file never lingers into the
            // next case.
            define("bad", yml);
            assertEquals(List.of(ERROR), run(alex, "customItems only_load"), yml);
        }
        // The same file with an id and nothing broken loads, which shows the refusals came from
        // the defects listed.
        define("bad", "id: bad\n" + ok);
        assertEquals(List.of("Successfully loaded all Items"), run(alex, "customItems only_load"));
    }
}
