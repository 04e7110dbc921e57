/*
 * Loads sidebar templates from the "scoreboards" folder in the plugin's data folder, keyed by file
 * name without ".yml". It gives each player one repeating task that rebuilds their sidebar from
 * the chosen template. apply keeps at most one task per player UUID by cancelling the previous
 * one. reload rereads the files and moves every online player onto the "default" template.
 */
package me.valravan.scoreboard;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.valravan.economy.EconomyModule;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager {

    private final EconomyModule module;
    private final Map<String, ScoreboardTemplate> templates = new HashMap<>();
    private final Map<UUID, BukkitTask> tasks;

    public ScoreboardManager(EconomyModule module) {
        this.module = module;
        loadTemplates();
        this.tasks = new HashMap<>();
    }

    public void loadTemplates() {
        File folder = new File(module.getPlugin().getDataFolder(), "scoreboards");
        if (!folder.exists()) folder.mkdirs();
        for (File f : folder.listFiles()) {
            if (f.getName().endsWith(".yml")) {
                ScoreboardTemplate template = new ScoreboardTemplate(f);
                // Two files that map to the same name overwrite each other, and the last one
                // listed wins.
                templates.put(template.getName(), template);
            }
        }
    }

    public void apply(Player player, String templateName) {
        ScoreboardTemplate t = templates.get(templateName);
        // An unknown template name leaves the player's existing task running unchanged.
        if (t == null) return;

        // Rebuild the scoreboard every second so placeholders stay current, until the player leaves
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(module.getPlugin(), () -> {
            if (!player.isOnline()) {
                // The task removes its own map entry and cancels itself, so offline players leave
                // nothing behind.
                tasks.remove(player.getUniqueId()).cancel();
                return;
            }
            Scoreboard board = t.toScoreboard(player);
            player.setScoreboard(board);
        }, 20L, 20L);

        // The old task is cancelled only after the new one is scheduled, so the player never goes
        // without updates between the two.
        if (tasks != null && tasks.get(player.getUniqueId()) != null) {
            tasks.get(player.getUniqueId()).cancel();
        }
        assert tasks != null;
        tasks.put(player.getUniqueId(), task);
    }

    public void reload() {
        templates.clear();
        loadTemplates();
        for (Player player : module.getPlugin().getServer().getOnlinePlayers()) {
            // Every online player is switched to "default", whatever template they had before; if
            // no default.yml exists, their old tasks keep running.
            apply(player, "default");
        }
    }
}
