// Stand-in (stubs/) for Bukkit's Team: only the members BazaarFlux calls.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;

public class Team {

    final Set<String> entries = new HashSet<>();
    Component prefix = Component.empty();

    Team() {}

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public void prefix(Component prefix) {
        this.prefix = prefix;
    }
}
