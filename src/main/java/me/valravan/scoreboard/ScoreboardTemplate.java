/*
 * Holds one sidebar layout read from a YAML file: a title (defaulting to "Scoreboard") and an
 * ordered list of lines. toScoreboard builds a brand-new scoreboard for one player on each call.
 * It fills in PlaceholderAPI values when that plugin is enabled and turns ampersand colour codes
 * into components. Each line becomes a team whose prefix carries the visible text, attached to a
 * unique hidden entry. Descending scores keep the lines in file order.
 */
package me.valravan.scoreboard;

import java.io.File;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardTemplate {

    private final String name;
    private final String title;
    private final List<String> lines;

    public ScoreboardTemplate(File file) {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // For example, "default.yml" becomes the name "default".
        this.name = file.getName().replace(".yml", "");
        this.title = cfg.getString("title", "Scoreboard");
        // A missing "lines" key yields an empty list, giving a sidebar with only the title.
        this.lines = cfg.getStringList("lines");
    }

    public String getName() {
        return name;
    }

    public Scoreboard toScoreboard(Player p) {
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        // A fresh board is used on each call, so registering the same objective and team names
        // again never collides.
        Objective obj = board.registerNewObjective("sb-" + name, Criteria.DUMMY, colorize(replacePlaceholders(title, p)));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Scores count down from the line count, so three lines score 3, 2 and 1; the sidebar
        // sorts high to low, which matches the file order.
        int score = lines.size();
        int index = 0;

        for (String l : lines) {

            String replaced = replacePlaceholders(l, p);

            Component colored = colorize(replaced);

            // Invisible unique entry; the visible text is carried by the team prefix
            String entry = "§" + Integer.toHexString(index);


            // Team names line0, line1 and so on are unique per index, matching the entries.
            Team team = board.registerNewTeam("line" + index);
            team.addEntry(entry);
            team.prefix(colored);

            obj.getScore(entry).setScore(score--);
            index ++;
        }

        return board;
    }
    private Component colorize(String s) {
        // Ampersand codes are parsed as legacy formatting, so "&c" marks red text.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(s);
    }

    private String replacePlaceholders(String text, Player p) {
        // Without PlaceholderAPI the text is returned unchanged, so placeholder tokens appear
        // literally.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return PlaceholderAPI.setPlaceholders(p, text);
        }
        return text;
    }
}
