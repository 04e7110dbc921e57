package me.valravan.custom.item.abstraction.definition.raw;

import java.util.List;
import java.util.Map;

/**
 * Result of ItemYamlParser.parse for one item file. headTexture may be null, and the collections
 * are unmodifiable copies.
 */
public record RawItemData(
        String id,
        int version,
        String material,
        String headTexture,
        String name,
        List<String> lore,
        Map<String, Double> stats,
        List<RawAbilityData> abilities) {}
