/*
 * Tracks one registered block that restores itself a set time after being broken. onDestroyed
 * marks it broken and schedules regenerate. onPlaced clears the flag and cancels that task.
 * regenerate puts the original block data back only if the spot is still air. The broken flag
 * keeps repeated break events from scheduling twice.
 */
package me.valravan.custom.block;

import me.valravan.custom.block.registry.BlockRegistry;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.scheduler.BukkitTask;

public final class RegeneratingBlock {

    private final BlockRegistry.BlockKey key;

    private final BlockData originalData;
    private final long regenTimeSeconds;

    private BukkitTask regenTask;
    private boolean broken;

    public RegeneratingBlock(BlockRegistry.BlockKey key, BlockData originalData, long regenTimeSeconds) {
        this.key = key;
        this.originalData = originalData;
        this.regenTimeSeconds = regenTimeSeconds;
    }

    // ===============================
    // EVENTS
    // ===============================

    public void onDestroyed() {
        if (broken) return;

        broken = true;

        onDestroyLogic();

        // Bukkit runs 20 ticks per second, so 30 seconds becomes a delay of 600 ticks.
        regenTask = Bukkit.getScheduler().runTaskLater(
                FluxService.get(BazaarFlux.class),
                this::regenerate,
                regenTimeSeconds * 20L
        );
    }

    public void onPlaced() {
        if (!broken) return;

        broken = false;

        if (regenTask != null) {
            regenTask.cancel();
            regenTask = null;
        }

        onPlaceLogic();
    }

    // ===============================
    // REGENERATION
    // ===============================

    private void regenerate() {
        Block block = key.getBlock();
        // The flag clears even when restoration is skipped, so the next break schedules a new
        // timer.
        broken = false;
        // A block placed there in the meantime is left as it is.
        if (block == null || !block.getType().isAir()) return;

        // The false argument skips physics updates, so neighbouring blocks are not updated by the
        // restore.
        block.setBlockData(originalData, false);

        onRegenLogic();
    }

    private void onDestroyLogic() {}

    private void onPlaceLogic() {}

    private void onRegenLogic() {}
}
