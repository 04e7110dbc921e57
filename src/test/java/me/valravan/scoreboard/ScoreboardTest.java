/*
 * Checks the sidebar a joined player gets: its lines once ticks have passed, and how money and
 * world time show up in it. It also checks that eco reload needs operator rights and rereads
 * scoreboards/default.yml, and that a player who left keeps the board they had.
 */
package me.valravan.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.valravan.PluginTest;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class ScoreboardTest extends PluginTest {

    @Test
    void j14_sidebarIsAppliedRebuiltAndReloaded() throws Exception {
        Player p = join("Steve");
        server.tick(20);
        assertEquals(List.of("BazaarFlux", "Money: 0.0", "Time: ☀ 06:00", "Clan: /"), p.getScoreboard().getSidebarLines());
        run(op("Admin"), "eco set Steve 50");
        // World time 12000 is half a day after time 0, which the sidebar showed as 06:00, so it
        // now reads 18:00 with the moon sign.
        server.getWorld("world").setTime(12000);
        server.tick(20);
        assertEquals(List.of("BazaarFlux", "Money: 50.0", "Time: ☽ 18:00", "Clan: /"), p.getScoreboard().getSidebarLines());

        // The new file replaces both the title and the lines; the lines are compared as plain
        // text, without the & codes.
        Files.writeString(new File(plugin.getDataFolder(), "scoreboards/default.yml").toPath(), "title: '&aNew'\nlines: ['&eCash %flux_money%']\n");
        assertEquals(List.of("[Bank] You are not allowed to do this!"), run(p, "eco reload"));
        p.setOp(true);
        assertEquals(List.of("[Bank] Reloaded the scoreboards."), run(p, "eco reload"));
        server.tick(20);
        assertEquals(List.of("New", "Cash 50.0"), p.getScoreboard().getSidebarLines());
    }

    @Test
    void sidebarIsNoLongerRebuiltAfterThePlayerLeft() {
        Player p = join("Steve");
        server.tick(20);
        Scoreboard board = p.getScoreboard();
        p.quit();
        server.tick(40);
        // Getting the same board object after 40 more ticks shows that no new board was built for
        // the absent player.
        assertSame(board, p.getScoreboard());
    }
}
