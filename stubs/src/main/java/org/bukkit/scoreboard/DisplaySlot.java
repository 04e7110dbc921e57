// Stand-in (stubs/) for Bukkit's DisplaySlot: only the members BazaarFlux calls.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR
}
