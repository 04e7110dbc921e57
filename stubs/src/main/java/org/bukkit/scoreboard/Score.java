// Stand-in (stubs/) for Bukkit's Score: only the members BazaarFlux calls.
package org.bukkit.scoreboard;

public class Score {

    final String entry;
    Integer value;

    Score(String entry) {
        this.entry = entry;
    }

    public void setScore(int score) {
        value = score;
    }
}
