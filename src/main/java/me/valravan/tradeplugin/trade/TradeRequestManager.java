package me.valravan.tradeplugin.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;
import me.valravan.tradeplugin.TradeModule;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TradeRequestManager {

    /**
     * Maps a sender UUID to the UUIDs that sender has an open request to.
     */
    private final Map<UUID, List<UUID>> requests = new HashMap<>();
    /**
     * Keyed by the ordered pair [sender, target]. List.of compares by content, so a freshly built
     * List.of finds the entry.
     */
    private final Map<List<UUID>, Integer> timeoutTasks = new HashMap<>();
    private final TradeManager tradeManager;

    public TradeRequestManager(TradeModule tradeModule){
        tradeManager = tradeModule.getTradeManager();
    }

    public void sendRequest(Player sender, Player target) {
        UUID targetUUID = target.getUniqueId();
        UUID senderUUID = sender.getUniqueId();
        // Guarantees the sender's list exists for the get calls below.
        requests.putIfAbsent(senderUUID, new ArrayList<>());

        // If the target already has an open request to the sender, this call becomes an acceptance
        // and starts the trade instead of sending a new request.
        if(isPending(targetUUID,senderUUID)){
            Component targetmsg = Component.text(sender.getName()).color(NamedTextColor.GREEN).append(Component.text(" hat deine Handelsanfrage angenommen!").color(NamedTextColor.YELLOW));
            Component sendermsg = Component.text("Handelsanfrage von ").color(NamedTextColor.YELLOW).append(Component.text(target.getName()).color(NamedTextColor.GREEN)).append(Component.text(" angenommen.").color(NamedTextColor.YELLOW));
            FluxService.get(TradeModule.class).sendText(sender, sendermsg);
            FluxService.get(TradeModule.class).sendText(target, targetmsg);
            tradeManager.startTrade(sender, target);
            accept(senderUUID, targetUUID);
        }
        else if (!requests.get(senderUUID).contains(targetUUID)) {
            requests.get(senderUUID).add(targetUUID);

            Component targetmsg = Component.text(sender.getName() + " möchte mit dir handeln. ").color(NamedTextColor.YELLOW).append(Component.text("[Annehmen]").color(NamedTextColor.GREEN).clickEvent(ClickEvent.runCommand("/trade " + sender.getName())));
            Component sendermsg = Component.text("Handelsanfrage an ").color(NamedTextColor.YELLOW).append(Component.text(target.getName()).color(NamedTextColor.GREEN)).append(Component.text(" gesendet").color(NamedTextColor.YELLOW));

            FluxService.get(TradeModule.class).sendText(sender, sendermsg);
            FluxService.get(TradeModule.class).sendText(target, targetmsg);
            target.playSound(
                    Sound.sound()
                            .type(Key.key("minecraft:entity.villager.yes"))
                            .source(Sound.Source.PLAYER)
                            .volume(1.0f)
                            .pitch(1.0f)
                            .build(),
                    Sound.Emitter.self()
            );
            // 20 * 60 ticks is 1200, one minute at the standard 20 ticks per second. The task id
            // is kept so an acceptance can cancel it.
            int task = Bukkit.getScheduler().scheduleSyncDelayedTask(
                    FluxService.get(BazaarFlux.class),
                    () -> {
                        // Re-checked because the request may have been accepted or removed in the
                        // meantime.
                        if (isPending(senderUUID, targetUUID)) {
                            requests.get(senderUUID).remove(targetUUID);
                            FluxService.get(TradeModule.class).sendText(sender, Component.text("Deine Handelsanfrage an " + target.getName() + " ist abgelaufen.", NamedTextColor.RED));
                            FluxService.get(TradeModule.class).sendText(target, Component.text("Die Handelsanfrage von " + sender.getName() + " ist abgelaufen.", NamedTextColor.RED));
                        }
                    },
                    20 * 60);

            timeoutTasks.put(List.of(senderUUID, targetUUID), task);
        }
    }

    public boolean isPending(UUID sender, UUID target) {
        return (requests.getOrDefault(sender, null) != null && requests.get(sender).contains(target));
    }

    /**
     * Clears both directions and cancels both timeouts, since either player may have sent the
     * request.
     */
    public void accept(UUID sender, UUID target) {
        requests.getOrDefault(sender, new ArrayList<>()).remove(target);
        requests.getOrDefault(target, new ArrayList<>()).remove(sender);
        Integer task = timeoutTasks.remove(List.of(target, sender));
        Integer task2 = timeoutTasks.remove(List.of(sender, target));
        if (task != null) {
            Bukkit.getScheduler().cancelTask(task);
        }
        if (task2 != null) {
            Bukkit.getScheduler().cancelTask(task2);
        }
    }
}
