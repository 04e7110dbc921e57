/*
 * Keeps a static map from handler id to TriggerHandler, which ability dispatch consults. register
 * overwrites an existing id while registerIfAbsent keeps the first one. get throws
 * IllegalStateException instead of returning null, so a caller that may ask for an unknown id
 * should check exists first.
 */
package me.valravan.custom.item.abstraction.registry;

import java.util.HashMap;
import java.util.Map;

import me.valravan.custom.item.abstraction.handling.TriggerHandler;

public final class TriggerHandlerRegistry {
    private TriggerHandlerRegistry() {}

    private static final Map<String, TriggerHandler> handlers = new HashMap<>();

    public static void register(String id, TriggerHandler handler) {
        handlers.put(id, handler);
    }

    public static TriggerHandler get(String id) {
        TriggerHandler handler = handlers.get(id);

        if (handler == null) {
            throw new IllegalStateException("Missing ability handler: " + id);
        }

        return handler;
    }

    public static boolean exists(String id) {
        return handlers.containsKey(id);
    }

    public static void registerIfAbsent(String id, TriggerHandler handler) {
        if (!exists(id)) {
            handlers.put(id, handler);
        }
    }
}
