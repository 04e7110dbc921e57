/*
 * Static lookup of minion types by id, filled by register and read when minions are deserialized.
 */
package me.valravan.minion.registry;

import java.util.HashMap;
import java.util.Map;

import me.valravan.minion.api.MinionType;

public class MinionRegistry {

    private static final Map<String, MinionType> TYPES = new HashMap<>();

    public static void register(MinionType type) {
        // putIfAbsent keeps the first type registered under an id; later registrations with that
        // id are ignored.
        TYPES.putIfAbsent(type.getId(), type);
    }

    public static MinionType get(String id) {
        return TYPES.get(id);
    }

    public static boolean exists(String id) {
        return TYPES.containsKey(id);
    }
    public static Map<String, MinionType> getAllRegisteredTypes() {
        // Returns the live backing map, so changes made through it alter the registry.
        return TYPES;
    }
}
