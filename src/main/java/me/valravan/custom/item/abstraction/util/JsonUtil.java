/*
 * Converts between JSON text and string-keyed maps using one shared Gson instance.
 */
package me.valravan.custom.item.abstraction.util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class JsonUtil {

    private static final Gson GSON = new Gson();
    /**
     * A TypeToken subclass keeps the generic Map<String, Object> type, which erasure would
     * otherwise lose.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();

    private JsonUtil() {}

    public static String toJson(Map<String, Object> map) {
        return GSON.toJson(map);
    }

    public static Map<String, Object> fromJsonToMap(String json) {
        // Gson returns null for empty input. That case becomes an empty map, so callers never get
        // null.
        Map<String, Object> map = GSON.fromJson(json, MAP_TYPE);
        return map == null ? new HashMap<>() : map;
    }
}
