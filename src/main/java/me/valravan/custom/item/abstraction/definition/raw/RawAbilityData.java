package me.valravan.custom.item.abstraction.definition.raw;

import java.util.Map;

import me.valravan.custom.item.abstraction.triggers.AbilityTrigger;

/**
 * One parsed ability entry: its trigger, sort order, handler name and raw string parameters.
 */
public record RawAbilityData(
        AbilityTrigger trigger,
        int order,
        String handler,
        Map<String, String> params) {}
