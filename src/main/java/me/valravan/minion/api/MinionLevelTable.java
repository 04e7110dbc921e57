/*
 * Wraps a map from level number to level data for lookups.
 */
package me.valravan.minion.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MinionLevelTable {

    private final Map<Integer, MinionLevelData> levels;

    public MinionLevelTable(Map<Integer, MinionLevelData> levels) {
        this.levels = levels;
    }

    public MinionLevelData get(int level) {
        // Returns null when the level is absent.
        return levels.get(level);
    }

    public List<MinionLevelData> getAllLevels() {
        // Returns a copy, so changing it leaves the table untouched.
        return new ArrayList<>(levels.values());
    }

    public int getMaxLevel() {
        // An empty table reports 1 as the maximum level.
        return levels.keySet().stream().max(Integer::compareTo).orElse(1);
    }
}
