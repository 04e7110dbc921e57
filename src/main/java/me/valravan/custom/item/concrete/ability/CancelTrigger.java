/*
 * Trigger handler that cancels the event behind the ability whenever that event can be cancelled;
 * any other event, or a null event, is left untouched.
 */
package me.valravan.custom.item.concrete.ability;

import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;

import org.bukkit.event.Cancellable;

public class CancelTrigger implements TriggerHandler {
    @Override
    public void execute(AbilityContext context, ResolvedParams params) {
        if (context.event() instanceof Cancellable cancellable)
            cancellable.setCancelled(true);
    }
}
