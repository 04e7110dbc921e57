/*
 * Gives each joining player the "default" scoreboard template through the ScoreboardManager passed
 * to the constructor.
 */
package me.valravan.economy.listener;

import me.valravan.scoreboard.ScoreboardManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final ScoreboardManager scoreboardManager;

    public PlayerJoinListener(ScoreboardManager scoreboardManager) {
        this.scoreboardManager = scoreboardManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        scoreboardManager.apply(event.getPlayer(), "default");
    }
}
