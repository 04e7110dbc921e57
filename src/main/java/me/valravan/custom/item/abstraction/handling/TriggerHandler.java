package me.valravan.custom.item.abstraction.handling;

import me.valravan.custom.item.abstraction.ability.AbilityContext;

/**
 * Runs an ability's logic. Typed getters on params throw when a value has a different type.
 */
public interface TriggerHandler {

    /**
     * Executes the trigger logic for a given ability context.
     *
     * @param ctx    runtime context
     * @param params resolved parameters for this ability
     */
    void execute(AbilityContext ctx, ResolvedParams params);
}
