/*
 * Runs one session that touches every persisted module: clans, minions, custom items including a
 * sack, recipes, item values and player profiles. It then deletes their files and stops the
 * plugin, checks that stop rewrote the files, and checks that the restart reads them back.
 * Standard error is captured throughout, and any line containing [Server] fails the run.
 */
package me.valravan.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import me.valravan.PluginTest;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BazaarFluxTest extends PluginTest {

    @Test
    void j1_stopSavesEveryModuleAndRestartReadsItBack() throws Exception {
        assertTrue(plugin.isEnabled());
        File data = plugin.getDataFolder();
        // Defines a sack item that opens on right-click, with the handler id and params it needs;
        // customItems reload picks it up.
        Files.writeString(new File(data, "custom/items/sack.yml").toPath(), "id: sack\nversion: 1\nmaterial: PAPER\nname: Sack\n"
                + "abilities:\n  open:\n    triggers: [RIGHT_CLICK]\n    handler_id: sack\n    params: {profile_id: mining_sack, sack_type: MINING}\n");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The capturing stream flushes automatically, and the original stream is put back in the
        // finally block even when an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            Player alex = op("Alex");
            run(alex, "customItems reload");
            run(alex, "clan create Foo");
            run(alex, "minion all");
            alex.rightClick(server.getWorld("world").getBlockAt(3, 64, 3));
            assertEquals("Minion placed.", last(alex));
            alex.getInventory().clear();
            run(alex, "customItems getAll");
            // The sack is the PAPER item, and right-clicking air opens its menu.
            alex.getInventory().setHeldItemSlot(slotOf(alex, Material.PAPER));
            alex.rightClick(null);
            alex.click(8, ClickType.LEFT); // the sack's auto-pickup on
            // The files are deleted after the changes, so only stop can bring them back.
            for (String file : List.of("custom/items/sack.yml", "custom/items/claim_tool.yml", "clans.yml", "recipes.yml", "economy/itemValues.yml"))
                assertTrue(new File(data, file).delete());

            stop();
            for (String file : List.of("custom/items/sack.yml", "custom/items/claim_tool.yml", "clans.yml", "recipes.yml", "economy/itemValues.yml",
                    "profiles/" + alex.getUniqueId() + ".yml"))
                assertTrue(new File(data, file).exists(), file);
            start();
            assertTrue(plugin.isEnabled());
            // alex is replaced by the Player that op returns after the restart.
            assertTrue(run(alex = op("Alex"), "clan list").contains("[Clan] Foo"));
            // The placed minion comes back as its one armor stand.
            assertEquals(1, server.getWorld("world").getEntities().stream().filter(ArmorStand.class::isInstance).count());
            alex.getInventory().clear();
            run(alex, "customItems getAll");
            assertTrue(slotOf(alex, Material.GOLDEN_SWORD) >= 0);
            alex.getInventory().setHeldItemSlot(slotOf(alex, Material.PAPER));
            alex.rightClick(null);
            // Slot 8 shows green stained glass, so the auto-pickup setting was saved with the
            // profile.
            assertEquals(Material.GREEN_STAINED_GLASS, alex.getOpenInventory().getTopInventory().getItem(8).getType());
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString().contains("[Server]"), log.toString());
    }

    /**
     * Returns the index of the first inventory slot holding the material, or -1 when none does.
     */
    private static int slotOf(Player player, Material material) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++)
            if (contents[i] != null && contents[i].getType() == material) return i;
        return -1;
    }
}
