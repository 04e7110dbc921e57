/*
 * Tracks regenerating blocks in one static map keyed by world name and block position. register
 * records the block's current data as the state to restore, and contains and unregister look up
 * the same key. Because BlockKey is a record, two Block objects at the same spot produce equal
 * keys.
 */
package me.valravan.custom.block.registry;

import java.util.HashMap;
import java.util.Map;

import me.valravan.custom.block.RegeneratingBlock;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class BlockRegistry {

    private static final Map<BlockKey, RegeneratingBlock> blocks = new HashMap<>();

    private BlockRegistry() {}

    public static boolean contains(Block block) {
        return blocks.containsKey(BlockKey.from(block));
    }

    public static void register(Block block, int regenSeconds) {
        BlockKey key = BlockKey.from(block);
        // The block data is taken when the block is registered. Registering the same position
        // again replaces the entry with the new data and time.
        blocks.put(key, new RegeneratingBlock(key, block.getBlockData(), regenSeconds));
    }

    public static void unregister(Block block) {
        blocks.remove(BlockKey.from(block));
    }

    public static Map<BlockKey, RegeneratingBlock> getBlocks() {
        // Returns the registry's own map, not a copy, so changes made by callers change the
        // registry.
        return blocks;
    }

    /** Identifies a block by its world name and block coordinates. */
    public record BlockKey(String world, int x, int y, int z) {

        public static BlockKey from(Block block) {
            return new BlockKey(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
        }

        /** The block at this position, or null if its world is not loaded. */
        public Block getBlock() {
            World w = Bukkit.getWorld(world);
            return w == null ? null : w.getBlockAt(x, y, z);
        }
    }
}
