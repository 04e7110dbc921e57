/*
 * Tests item abilities. The hold helper writes a YAML definition, reloads it as an admin, and puts
 * the matching stack in each player's main hand. The tests then cover: per-player cooldowns; the
 * cancel handler on several triggers; the hyperion teleport; regenerating blocks; a dice roll that
 * charges and pays through the economy command; a counter kept in item data; and JavaScript
 * abilities run by command or by item. Each test depends on hold running before its clicks,
 * because a player's held item changes only there.
 */
package me.valravan.custom.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import me.valravan.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class AbilityTest extends PluginTest {

    /** Defines item id (its yml after id, version and name), reloads and puts it in the hands of the given players. */
    void hold(String id, String yml, Player... players) throws IOException {
        // The id, a version of 1 and a name equal to the id are written ahead of the caller's
        // YAML, so callers supply only material, stats and abilities.
        Files.writeString(new File(plugin.getDataFolder(), "custom/items/" + id + ".yml").toPath(), "id: " + id + "\nversion: 1\nname: " + id + "\n" + yml);
        // The reload is run by a fresh operator so that it does not depend on the permissions of
        // the players under test.
        run(op("Admin"), "customItems reload");
        for (Player p : players) {
            // Without the permission, getAll gives nothing; clearing first means only the newly
            // rendered items are scanned.
            p.grant("custom.items");
            p.getInventory().clear();
            run(p, "customItems getAll");
            // A stack matches when its item_id tag equals the id, and it is then placed in the
            // held slot, whichever slot getAll gave it.
            for (ItemStack s : p.getInventory().getContents())
                if (s != null && id.equals(s.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, "item_id"), PersistentDataType.STRING)))
                    p.getInventory().setItem(p.getInventory().getHeldItemSlot(), s);
        }
    }

    Block block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z);
    }

    @Test
    void j4_abilitiesFireOnTheirTriggersWithPerPlayerCooldown() throws Exception {
        Player alex = join("Alex"), bob = join("Bob");
        hold("relic", "material: PAPER\nabilities: {a: {triggers: [RIGHT_CLICK], handler_id: test_handler, params: {cooldownMillis: 60000}}}", alex, bob);
        // Passing null clicks into the air, which still counts as a RIGHT_CLICK trigger.
        alex.rightClick(null);
        assertEquals("Ability of Test item used.", last(alex));
        Thread.sleep(2); // in the same millisecond the wait would read 61 seconds
        alex.rightClick(block(0, 64, 2));
        // The 60000 ms cooldown is shown in whole seconds; clicking on a block counts as the same
        // trigger.
        assertEquals("Ability is on cooldown! Please wait 60 seconds.", last(alex));
        // Bob is not blocked by Alex's cooldown, so cooldowns are kept per player.
        bob.rightClick(block(0, 64, 2));
        assertEquals("Ability of Test item used.", last(bob));
        int before = alex.getMessages().size();
        // LEFT_CLICK is not among the relic's triggers, so no new message arrives.
        alex.leftClick(null);
        assertEquals(before, alex.getMessages().size());

        hold("guard", "material: FISHING_ROD\nabilities: {a: {triggers: [BREAK_BLOCK, ON_PICKUP, FISHING], handler_id: cancel}}", alex);
        // One ability with the cancel handler covers breaking, pickup and fishing, so all three
        // events are refused while the rod is held.
        assertFalse(alex.breakBlock(block(0, 64, 2)));
        assertEquals(Material.GRASS_BLOCK, block(0, 64, 2).getType());
        assertFalse(alex.pickup(new ItemStack(Material.DIRT)));
        assertTrue(alex.fish(PlayerFishEvent.State.FISHING).isCancelled());
        // Only the FISHING state is cancelled; a BITE on the same rod goes through.
        assertFalse(alex.fish(PlayerFishEvent.State.BITE).isCancelled());
        // Bob still holds the relic, not the guard item, so his break succeeds and the cancel is
        // bound to the held item.
        assertTrue(bob.breakBlock(block(0, 64, 2)));
    }

    @Test
    void j4_hyperionTeleportsToTheLookedAtBlockOrForwardIntoTheAir() throws IOException {
        Player alex = join("Alex");
        // The range param '{stat.reach}' is filled from the item's stats, giving a range of 5.
        hold("hyperion", "material: PAPER\nstats: {reach: 5}\nabilities: {a: {triggers: [RIGHT_CLICK], handler_id: hyperion, params: {range: '{stat.reach}'}}}", alex);
        block(0, 65, 3).setType(Material.STONE);
        block(0, 66, 3).setType(Material.STONE);
        block(0, 70, 2).setType(Material.STONE); // a roof: lands on the ground beside the wall, not on top
        alex.rightClick(null);
        Location at = alex.getLocation();
        // The stone wall at z = 3 stops the teleport short of its face, at about z = 2.7. Z is
        // rounded to one decimal place so the list comparison is exact.
        assertEquals(List.of(0.5, 65.0, 2.7), List.of(at.getX(), at.getY(), Math.round(at.getZ() * 10) / 10.0));
        // Yaw 180 faces north (-Z). With nothing in range, the player moves the full 5 blocks: 0.5
        // - 5 = -4.5.
        alex.teleport(new Location(at.getWorld(), 0.5, 65, 0.5, 180, 0));
        alex.rightClick(null);
        assertEquals("Teleporting into air/direction, no block hit", last(alex));
        assertEquals(-4.5, alex.getLocation().getZ(), 1e-6);
    }

    @Test
    void j4_regeneratingBlockComesBackAfterItsTime() throws IOException {
        Player alex = op("Alex"), bob = join("Bob");
        hold("regen", "material: PAPER\nabilities: {a: {triggers: [RIGHT_CLICK_BLOCK], handler_id: regenerating_block, params: {regen_time: 2}}}", alex, bob);
        // Bob is not an operator, so he is refused.
        bob.rightClick(block(1, 64, 1));
        assertEquals("You are not allowed to use this! How did you even get this item?", last(bob));
        alex.rightClick(block(1, 64, 1));
        assertEquals("Turned into regenerating block!", last(alex));
        assertTrue(bob.breakBlock(block(1, 64, 1)));
        // The block is still air at 30 ticks and back by 50, so the restore falls between the two
        // checks.
        server.tick(30);
        assertEquals(Material.AIR, block(1, 64, 1).getType());
        server.tick(20);
        assertEquals(Material.GRASS_BLOCK, block(1, 64, 1).getType());
        // water flows into the broken spot, later hardens to cobblestone that is broken again
        bob.breakBlock(block(1, 64, 1));
        block(1, 64, 1).setType(Material.WATER);
        server.tick(50);
        block(1, 64, 1).setType(Material.COBBLESTONE);
        bob.breakBlock(block(1, 64, 1));
        server.tick(50);
        // Whatever filled the spot in the meantime, breaking it again still restores the original
        // grass block.
        assertEquals(Material.GRASS_BLOCK, block(1, 64, 1).getType());
        // A second right-click turns the regenerating mark off, so after this break the block
        // stays air even after 60 ticks.
        alex.rightClick(block(1, 64, 1));
        assertEquals("Turned into a normal block again!", last(alex));
        bob.breakBlock(block(1, 64, 1));
        server.tick(60);
        assertEquals(Material.AIR, block(1, 64, 1).getType());
    }

    @Test
    void j4_rollingDiceCostsMoneyAnimatesAndRewards() throws IOException {
        Player alex = op("Alex");
        hold("dice", "material: PAPER\nabilities: {a: {triggers: [RIGHT_CLICK], handler_id: rolling_dice, params: {cost: 100, reward: 1000, rewardHealth: 40}}}", alex);
        // With no balance, the 100 cost cannot be paid.
        alex.rightClick(null);
        assertEquals("You don't have enough money!", last(alex));
        run(alex, "eco set Alex 500");
        alex.rightClick(null);
        // The cost is taken at once: 500 - 100 = 400.
        assertEquals(List.of("[Bank] Your balance: 400.0 coins"), run(alex, "eco"));
        World world = alex.getWorld();
        // One item display shows the roll animation; it is gone within 40 ticks, when the result
        // message arrives.
        assertEquals(1, world.getEntities().stream().filter(ItemDisplay.class::isInstance).count());
        server.tick(40);
        assertEquals(0, world.getEntities().stream().filter(ItemDisplay.class::isInstance).count());
        String roll = last(alex); // seven pays 10 × reward, six the reward, the rest nothing
        assertTrue(roll.startsWith("You rolled a "), roll);
        // With a reward of 1000, a seven gives 400 + 10 × 1000 = 10400, a six 400 + 1000 = 1400,
        // and anything else leaves 400.
        assertEquals("[Bank] Your balance: " + (roll.contains("seven") ? 10400 : roll.contains("six") ? 1400 : 400) + ".0 coins", run(alex, "eco").getFirst());
    }

    @Test
    void j4_snowballCountsInTheItemsData() throws IOException {
        Player alex = join("Alex");
        hold("snow", "material: PAPER\nabilities: {a: {triggers: [RIGHT_CLICK], handler_id: snowball}}", alex);
        // The right-click event itself is cancelled by the snowball handler.
        assertTrue(alex.rightClick(null).isCancelled());
        alex.rightClick(null);
        // After two uses, the count is kept as an INTEGER under the snowballs key on the held
        // stack's persistent data.
        assertEquals(9, alex.getInventory().getItemInMainHand().getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "snowballs"), PersistentDataType.INTEGER));
    }

    @Test
    void j5_scriptAbilitiesRunFromCommandAndItem() throws IOException {
        // The script keeps a counter n through store/get, and it adds the power param only when
        // the context has an item stack, which is absent when run by command.
        Files.writeString(new File(plugin.getDataFolder(), "custom/scripts/hello.js").toPath(),
                "store('n', containsKey('n') ? get('n') + 1 : 1); msg_plain(player, 'Hello ' + player.getName() + ' ' + get('n')"
                        + " + (context.itemStack() == null ? '' : ' power ' + params.getInt('power')))");
        Player alex = op("Alex");
        hold("wand", "material: PAPER\nabilities: {a: {triggers: [RIGHT_CLICK], handler_id: hello.js, params: {power: 3}}}", alex);
        // Alex, an operator, runs the script by command and sees n = 1 with no power suffix.
        assertEquals(List.of("Hello Alex 1"), run(alex, "customItems run_ability hello.js"));
        // Bob is not an operator and gets no output.
        assertEquals(List.of(), run(join("Bob"), "customItems run_ability hello.js"));
        alex.rightClick(null);
        // The item use reads n = 2, so the value stored by the command run carried over, and power
        // 3 comes from the ability params.
        assertEquals("Hello Alex 2 power 3", last(alex));
        assertEquals(List.of("That ability does not exist!"), run(alex, "customItems run_ability nope.js"));
    }
}
