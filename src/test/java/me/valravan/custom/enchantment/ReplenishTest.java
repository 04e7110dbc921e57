/*
 * Tests the Replenish enchantment end to end: a command puts a named enchanted book in hotbar slot
 * 0, and clicking that book onto a hoe uses it up and adds a Replenish lore line. Breaking wheat
 * then leaves a fresh crop only when the enchanted hoe is held and the wheat is fully grown. The
 * harvest helper sets up and breaks the crop, then reduces the outcome to one material so each
 * case is a single equality check.
 */
package me.valravan.custom.enchantment;

import static net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.valravan.PluginTest;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ReplenishTest extends PluginTest {

    /** Sets wheat of that age at the block, breaks it with the held item, and answers the block's data a tick later. */
    private Material harvest(Player p, Block block, int age) {
        // Every call first turns the block back into wheat, so one block can be reused for each
        // case, whatever the previous break left behind.
        block.setType(Material.WHEAT);
        Ageable wheat = (Ageable) block.getBlockData();
        wheat.setAge(age);
        block.setBlockData((BlockData) wheat);
        p.breakBlock(block);
        // Waiting one tick lets any replanting queued by the break take effect before the block is
        // read.
        server.tick(1);
        // Replanted wheat shows up as WHEAT at age 0 and is reported as WHEAT; anything else, such
        // as the AIR left by a plain break, is returned as it is.
        return block.getType() == Material.WHEAT && ((Ageable) block.getBlockData()).getAge() == 0 ? Material.WHEAT : block.getType();
    }

    @Test
    void j25_bookEnchantsAToolThatReplantsGrownCrops() {
        Player p = join("Alex");
        assertEquals(List.of("[Enchantment] You received the Replenish book."), run(p, "givecustombook replenish"));
        ItemStack book = p.getInventory().getItem(0);
        assertEquals(Material.ENCHANTED_BOOK, book.getType());
        assertEquals("Replenish Book", plainText().serialize(book.getItemMeta().displayName()));

        p.getInventory().setItem(1, new ItemStack(Material.DIAMOND_HOE));
        p.getInventory().setItem(2, new ItemStack(Material.DIAMOND_HOE));
        p.click(36, ClickType.LEFT); // the book onto the cursor
        p.click(37, ClickType.LEFT); // and onto the first hoe
        assertEquals("Applied Replenish!", last(p));
        assertTrue(p.getItemOnCursor() == null || p.getItemOnCursor().isEmpty());
        assertNull(p.getInventory().getItem(0));
        assertEquals("Replenish", plainText().serialize(p.getInventory().getItem(1).lore().getLast()));

        Block block = p.getWorld().getBlockAt(2, 65, 2);
        p.getInventory().setHeldItemSlot(1);
        // Age 7 is fully grown, so the enchanted hoe in slot 1 replants; age 3 is not, so the
        // block becomes air.
        assertEquals(Material.WHEAT, harvest(p, block, 7));
        assertEquals(Material.AIR, harvest(p, block, 3));
        // Slot 2 holds the second, unenchanted hoe, so even grown wheat is not replanted: the
        // effect belongs to the item, not to the player.
        p.getInventory().setHeldItemSlot(2);
        assertEquals(Material.AIR, harvest(p, block, 7));
    }
}
