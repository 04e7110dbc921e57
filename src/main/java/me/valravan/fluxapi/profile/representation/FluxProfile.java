/*
 * Keeps one player's category objects by id and makes them on first use. registerSubProfile puts a
 * factory in a table that all profiles share. getSubProfile returns the stored object, or on a
 * miss runs that id's factory with this profile's UUID, stores the result and casts it. A factory
 * must be registered before any profile asks for its id.
 */
package me.valravan.fluxapi.profile.representation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import me.valravan.fluxapi.profile.AnnotatedProfileCategory;

// One player's profile: the sub-profiles (categories) stored by id
public class FluxProfile {
    /**
     * Shared by every profile; registering the same id again replaces the earlier factory.
     */
    private static final Map<String, Function<UUID, ? extends AnnotatedProfileCategory>> factories = new HashMap<>();

    private final UUID uuid;
    private final Map<String, AnnotatedProfileCategory> subProfiles = new LinkedHashMap<>();

    public FluxProfile(UUID uuid) {
        this.uuid = uuid;
    }

    // The factory makes the sub-profile of a player (given its UUID) who has none stored yet
    public static <T extends AnnotatedProfileCategory> void registerSubProfile(String id, Class<T> type, Function<UUID, T> factory) {
        factories.put(id, factory);
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Map<String, AnnotatedProfileCategory> getSubProfiles() {
        // The live map is returned, so entries put through it are what getSubProfile later finds.
        return subProfiles;
    }

    public <T extends AnnotatedProfileCategory> T getSubProfile(String id, Class<T> type) {
        AnnotatedProfileCategory subProfile = subProfiles.get(id);
        if (subProfile == null) {
            Function<UUID, ? extends AnnotatedProfileCategory> factory = factories.get(id);
            if (factory == null) throw new IllegalArgumentException("Unknown sub-profile " + id);
            subProfile = factory.apply(uuid);
            subProfiles.put(id, subProfile);
        }
        // Throws ClassCastException when the stored object is not of the requested type, e.g. the
        // id is asked for with a class its factory does not make.
        return type.cast(subProfile);
    }
}
