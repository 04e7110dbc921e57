/*
 * Forwards break and place events for registered blocks to their RegeneratingBlock, looking each
 * one up by a key made from the block. Blocks not in the registry are ignored.
 */
package me.valravan.custom.block;

import me.valravan.custom.block.registry.BlockRegistry;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class RegeneratingBlockListener implements Listener {



    /**
     * Cancelled breaks are skipped, so a break that another handler stopped never starts a
     * regeneration timer.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();

        RegeneratingBlock data = BlockRegistry.getBlocks().get(BlockRegistry.BlockKey.from(block));
        if (data == null) return;

        data.onDestroyed();
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block = event.getBlockPlaced();

        RegeneratingBlock data = BlockRegistry.getBlocks().get(BlockRegistry.BlockKey.from(block));
        if (data == null) return;

        data.onPlaced();
    }
}
