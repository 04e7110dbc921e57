/*
 * Keeps a static lookup from item id to ItemDefinition, used by migration, ability dispatch and
 * other callers. loadAllFromDefinitions replaces the whole map with a copy of the given map, and
 * add inserts or overwrites by id. get logs a warning through the plugin's logger on a miss and
 * then returns null.
 */
package me.valravan.custom.item.abstraction.registry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.valravan.custom.item.abstraction.definition.ItemDefinition;
import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

public class CustomItemRegistry {
    private CustomItemRegistry(){}

    private static Map<String, ItemDefinition> definitions = new HashMap<>();

    public static void loadAllFromDefinitions(Map<String, ItemDefinition> definitionsMap) {
        // Because the map is copied, later changes to the caller's map do not reach the registry.
        definitions = new HashMap<>(definitionsMap);
    }

    public static void add(ItemDefinition definition) {
        definitions.put(definition.getId(), definition);
    }

    public static ItemDefinition get(String itemId) {
        ItemDefinition definition = definitions.get(itemId);

        if (definition == null) {
            FluxService.get(BazaarFlux.class).getLogger().warning("Item "+itemId+" not found");
        }

        return definition;
    }

    public static Collection<ItemDefinition> getAll() {
        return definitions.values();
    }

}
