/*
 * Holds one on/off value per claim flag, with every flag starting off, and converts to and from a
 * string-keyed map for saving. fromMap starts from those defaults, so flags missing from the map
 * stay off.
 */
package me.valravan.clans.settings;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import me.valravan.fluxapi.FluxService;
import me.valravan.main.BazaarFlux;

public class ClaimSettings {

    private final boolean enableAllByDefault = false;
    /**
     * The constructor fills this for every flag, so get never returns null for a flag.
     */
    private final EnumMap<ClaimSetting, Boolean> settings = new EnumMap<>(ClaimSetting.class);

    public ClaimSettings() {
        for (ClaimSetting setting : ClaimSetting.values()) {
            settings.put(setting, enableAllByDefault);
        }
    }

    public void toggleSetting(ClaimSetting setting) {
        // Flips the stored value; since every flag has an entry, the unboxing always has a value.
        settings.put(setting, !settings.get(setting));
    }

    public boolean isAllowed(ClaimSetting setting) {
        return settings.getOrDefault(setting, false);
    }

    public void set(ClaimSetting setting, boolean value) {
        settings.put(setting, value);
    }

    /**
     * Returns the internal map itself, so changes made through it alter these settings.
     */
    public Map<ClaimSetting, Boolean> asMap() {
        return settings;
    }

    public Map<String, Object> toStringMap() {
        Map<String, Object> map = new HashMap<>();
        for (var entry : settings.entrySet()) {
            map.put(entry.getKey().name(), entry.getValue());
        }
        return map;
    }

    public static ClaimSettings fromMap(Map<String, Object> map) {
        ClaimSettings s = new ClaimSettings();

        for (var entry : map.entrySet()) {
            try {
                // Names that match no flag throw IllegalArgumentException, which is logged and
                // skipped so the remaining entries still load.
                ClaimSetting key = ClaimSetting.valueOf(entry.getKey());
                s.set(key, (Boolean) entry.getValue());
            } catch (IllegalArgumentException e) {
                FluxService.get(BazaarFlux.class).getLogger()
                        .warning("Unknown ClanSetting: " + entry.getKey());
            }
        }

        return s;
    }
}
