/*
 * Reads text from a player through a virtual sign. SignMenu.open marks the menu as pending for the
 * player and opens a sign at their position. When that player's sign change arrives, onSignChange
 * removes the pending entry, cancels the event, turns the lines into plain strings and hands them
 * to the menu's response. If the response returns false and reopenIfFail is set, the sign opens
 * again. The pending table and the registered listener are static and shared by all factories.
 */
package me.valravan.fluxapi.util.gui.input;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;

import io.papermc.paper.event.packet.UncheckedSignChangeEvent;
import io.papermc.paper.math.Position;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

// Text input on a virtual sign: the player's written lines go to the menu's response
public class SignMenuFactory implements Listener {
    /**
     * Holds one pending menu per player; opening a second menu before the first is answered
     * replaces it.
     */
    private static final Map<UUID, SignMenu> PENDING = new HashMap<>();
    private static Plugin listeningFor;

    public SignMenuFactory(Plugin plugin) {
        // one listener per plug-in instance serves every factory
        if (listeningFor != plugin) {
            listeningFor = plugin;
            Bukkit.getPluginManager().registerEvents(this, plugin);
        }
    }

    // The lines are the intended prompt (line 0 the input); only the written lines come back
    public SignMenu newMenu(List<String> lines) {
        return new SignMenu();
    }

    @EventHandler
    public void onSignChange(UncheckedSignChangeEvent event) {
        Player player = event.getPlayer();
        // Removed before the response runs, so a reopen from inside the response makes the menu
        // pending again.
        SignMenu menu = PENDING.remove(player.getUniqueId());
        // Sign edits from players without a pending menu pass through untouched.
        if (menu == null) return;
        event.setCancelled(true);
        // Formatting is dropped and each line becomes plain text.
        String[] lines = event.lines().stream().map(PlainTextComponentSerializer.plainText()::serialize).toArray(String[]::new);
        if (!menu.response.test(player, lines) && menu.reopenIfFail) menu.open(player);
    }

    public static class SignMenu {
        private boolean reopenIfFail;
        /**
         * The default accepts any input, so without a response the answer is dropped and the sign
         * never reopens.
         */
        private BiPredicate<Player, String[]> response = (player, lines) -> true;

        public SignMenu reopenIfFail(boolean value) {
            reopenIfFail = value;
            return this;
        }

        public SignMenu response(BiPredicate<Player, String[]> response) {
            this.response = response;
            return this;
        }

        public void open(Player player) {
            PENDING.put(player.getUniqueId(), this);
            // Opens the sign at the block the player stands in, on its front side.
            player.openVirtualSign(Position.block(player.getLocation()), Side.FRONT);
        }
    }
}
