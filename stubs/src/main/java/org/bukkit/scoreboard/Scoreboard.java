// Stand-in (stubs/) for Bukkit's Scoreboard: only the members BazaarFlux calls.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class Scoreboard {

    final Map<String, Team> teams = new LinkedHashMap<>();
    Objective sidebar;

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        return new Objective(this, displayName);
    }

    public Team registerNewTeam(String name) {
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    /** Host-only: the sidebar as plain text, title first, then the lines highest score first (a team's prefix + entry); empty without a sidebar. */
    public List<String> getSidebarLines() {
        List<String> lines = new ArrayList<>();
        if (sidebar == null) return lines;
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        lines.add(plain.serialize(sidebar.displayName));
        sidebar.scores.values().stream().filter(s -> s.value != null)
                .sorted((a, b) -> Integer.compare(b.value, a.value))
                .forEach(s -> {
                    String text = s.entry.replaceAll("§.", "");
                    for (Team team : teams.values())
                        if (team.entries.contains(s.entry)) text = plain.serialize(team.prefix) + text;
                    lines.add(text);
                });
        return lines;
    }
}
