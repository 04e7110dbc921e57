// Stand-in (stubs/) for Bukkit's Objective: only the members BazaarFlux calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Objective {

    private final Scoreboard board;
    final Component displayName;
    final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, Component displayName) {
        this.board = board;
        this.displayName = displayName;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        // A null slot is ignored here, whereas in Bukkit null clears the objective's slot.
        if (slot == DisplaySlot.SIDEBAR) board.sidebar = this;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, Score::new);
    }
}
