package me.valravan;

import java.io.File;
import java.util.List;

import me.valravan.main.BazaarFlux;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server in a temporary folder and enables BazaarFlux in it, as the host does. */
public abstract class PluginTest {

    @TempDir
    protected File dir;
    protected Server server;
    protected BazaarFlux plugin;

    @BeforeEach
    public void start() {
        server = new Server(dir);
        // The cast holds only while this class loader yields the BazaarFlux plugin.
        plugin = (BazaarFlux) server.loadPlugin(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
    }

    @AfterEach
    public void stop() {
        server.shutdown();
    }

    /** Stops the server and starts a new one on the same folder. */
    protected void restart() {
        // The folder is kept, so files the plugin wrote survive the restart. Players must join
        // again.
        stop();
        start();
    }

    protected Player join(String name) {
        return server.join(name);
    }

    protected Player op(String name) {
        Player player = join(name);
        player.setOp(true);
        return player;
    }

    /** Runs a command line (without the slash) as the player. */
    protected List<String> run(Player player, String command) {
        int before = player.getMessages().size();
        player.performCommand(command);
        // Only the messages sent during this command, copied so that later messages do not change
        // the list.
        return List.copyOf(player.getMessages().subList(before, player.getMessages().size()));
    }

    protected String last(Player player) {
        List<String> messages = player.getMessages();
        // Returns an empty string when the player got no message yet.
        return messages.isEmpty() ? "" : messages.getLast();
    }
}
