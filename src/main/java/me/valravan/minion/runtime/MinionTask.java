/*
 * Repeating scheduler task that triggers one minion action per run. Its period comes from the
 * level data given at construction.
 */
package me.valravan.minion.runtime;

import me.valravan.minion.api.MinionLevelData;

import org.bukkit.scheduler.BukkitRunnable;

public class MinionTask extends BukkitRunnable {

    private final PlacedMinion minion;
    private final MinionLevelData levelData;

    public MinionTask(PlacedMinion minion, MinionLevelData levelData) {
        this.minion = minion;
        this.levelData = levelData;
    }

    @Override
    public void run() {
        minion.performAction();
    }

    public long getInterval() {
        // The value is in server ticks and is passed to runTaskTimer as the period.
        return levelData.actionIntervalTicks();
    }
}
