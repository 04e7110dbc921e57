/*
 * Trigger handler that ignores its parameters and only sends the using player a fixed chat
 * message, which the § code colours red.
 */
package me.valravan.custom.item.concrete.ability;

import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;

public class TestTriggerHandler implements TriggerHandler {

    @Override
    public void execute(AbilityContext context, ResolvedParams params) {

        context.player().sendMessage("§cAbility of Test item used.");
    }
}
