/*
 * Runs the abilities of a custom item that match a given trigger. dispatch reads the item's
 * instance and looks up its definition. For each matching ability it checks a cooldown, fetches
 * the handler from TriggerHandlerRegistry and executes it with an AbilityContext and parameters
 * resolved from the ability, definition and instance. Cooldown timestamps live in one static map
 * shared by all players and items.
 */
package me.valravan.custom.item.abstraction.runtime;

import java.util.HashMap;
import java.util.Map;

import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.ability.AbilityDefinition;
import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;
import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.custom.item.abstraction.instance.ItemInstanceReader;
import me.valravan.custom.item.abstraction.registry.CustomItemRegistry;
import me.valravan.custom.item.abstraction.registry.TriggerHandlerRegistry;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class AbilityDispatchService {

    /**
     * Maps the player UUID joined with the handler id to the last use time in epoch milliseconds.
     */
    private static final Map<String, Long> cooldowns = new HashMap<>();

    private AbilityDispatchService() {}

    public static void dispatch(
            Player player,
            ItemStack stack,
            CustomItemTrigger trigger,
            Event event
    ) {
        ItemInstance instance =
                ItemInstanceReader.read(stack);

        if (instance == null) return;

        ItemDefinition def =
                CustomItemRegistry.get(instance.itemId());

        if (def == null) return;

        for (AbilityDefinition ability : def.abilities()) {

            if (!ability.matchesTrigger(trigger)) continue;

            // Because the key uses the handler id, two abilities with the same handler share one
            // cooldown for a player, even across different items.
            String cooldownKey = player.getUniqueId() + ":" + ability.handlerId();
            long lastUsed = cooldowns.getOrDefault(cooldownKey, 0L);
            long cooldown = ability.getCooldownMillis();
            long now = System.currentTimeMillis();

            // For example, a 5000 ms cooldown last used 1200 ms ago gives (5000 - 1200) / 1000 = 3
            // after truncation, which the +1 shows as 4 seconds.
            if (cooldown > 0 && now - lastUsed < cooldown) {
                long remaining = (cooldown - (now - lastUsed)) / 1000L;
                player.sendMessage("§cAbility is on cooldown! Please wait " + (remaining + 1) + " seconds.");
                continue;
            }

            // get throws for an unregistered handler id, and that exception ends the loop, so the
            // remaining abilities do not run.
            TriggerHandler handler =
                    TriggerHandlerRegistry.get(ability.handlerId());

            handler.execute(
                    new AbilityContext(
                            player,
                            instance,
                            stack,
                            event,
                            trigger
                    ),
                    ResolvedParams.resolve(
                            ability,
                            def,
                            instance
                    )
            );

            // now was read before execution but is stored only after the handler returns, so a
            // handler that throws starts no cooldown.
            if (cooldown > 0) {
                cooldowns.put(cooldownKey, now);
            }
        }
    }
}
