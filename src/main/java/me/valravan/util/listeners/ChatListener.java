/*
 * Sends a player a question and routes their next chat line to a callback instead of the chat.
 * askQuestion stores the callback under the player's UUID; onChat takes it out, cancels the
 * message and runs the callback on the main thread; onQuit drops a question left unanswered.
 * Asking again before an answer replaces the earlier callback.
 */
package me.valravan.util.listeners;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import io.papermc.paper.event.player.AsyncChatEvent;

import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatListener implements Listener {

    /**
     * Concurrent because askQuestion and the async chat handler reach this map from different
     * threads.
     */
    private static final Map<UUID, BiConsumer<Player, Component>> pending = new ConcurrentHashMap<>();

    /** Sends the question and hands the player's next chat message to the answer instead of the chat. */
    public static void askQuestion(Player player, Component question, BiConsumer<Player, Component> answer) {
        player.sendMessage(question);
        pending.put(player.getUniqueId(), answer);
    }

    /**
     * LOWEST priority runs this handler first, so later listeners already see the event cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        // Removing rather than reading the entry makes each callback fire at most once.
        BiConsumer<Player, Component> answer = pending.remove(player.getUniqueId());
        if (answer == null) return;
        event.setCancelled(true);
        Component message = event.message();
        // The chat event fires off the main thread, so the callback is handed to the scheduler and
        // runs on the next tick.
        Bukkit.getScheduler().runTask(FluxService.get(BazaarFlux.class), () -> answer.accept(player, message));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        pending.remove(event.getPlayer().getUniqueId());
    }
}
