/*
 * Resolves text tokens to CustomItemTrigger constants through upper-cased keys. register files
 * each trigger under several keys. parse trims and upper-cases its input before a single map
 * lookup and returns null for a null token or an unknown key.
 */
package me.valravan.custom.item.abstraction.registry;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;

public final class TriggerRegistry {
    private static final Map<String, CustomItemTrigger> BY_KEY = new HashMap<>();

    private TriggerRegistry() {}

    /* =====================================================
       REGISTRATION
       ===================================================== */

    public static void registerAll(CustomItemTrigger... triggers) {
        // registerAll passes no aliases, so each trigger gets only its built-in keys.
        for (CustomItemTrigger t : triggers) {
            register(t);
        }
    }

    /**
     * Each trigger must be an enum constant, or the casts throw ClassCastException. For example,
     * AbilityTrigger.LEFT_CLICK is filed under ABILITYTRIGGER:LEFT_CLICK, LEFT_CLICK and LEFT
     * CLICK. The display name is stored only if no trigger has claimed it yet, so LEFT_CLICK_AIR,
     * which shares LEFT CLICK, does not take it over when registered later. Names and aliases use
     * put and overwrite any earlier entry.
     */
    public static void register(CustomItemTrigger t, String... aliases) {
        if (t == null) return;

        // Keys are stored upper-case because parse() upper-cases the token
        BY_KEY.put(t.getClass().getSimpleName().toUpperCase() + ":" + ((Enum<?>) t).name().toUpperCase(),t);
        BY_KEY.put(((Enum<?>) t).name().toUpperCase(), t);
        BY_KEY.putIfAbsent(t.getDisplayName().toUpperCase(), t);

        for (String a : aliases) {
            BY_KEY.put(a.toUpperCase(), t);
        }
    }

    /* =====================================================
       PARSING
       ===================================================== */

    @Nullable
    public static CustomItemTrigger parse(String token) {
        if (token == null) return null;
        return BY_KEY.get(token.trim().toUpperCase());
    }
}
