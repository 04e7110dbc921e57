package me.valravan.custom.item.abstraction.definition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.valravan.custom.item.abstraction.ability.AbilityDefinition;

/**
 * Model of a custom item.
 * <p>
 * Holds identity, visuals, stats, and abilities. No runtime effects.
 */
public final class ItemDefinition implements Serializable {

    // IDENTITY -------------------------------
    /** Unique id of this item (non-changeable) */
    private final String id;
    /** Version number of the item (for updating) */
    private int version;
    // ITEM DEFINITION RELATED -----------------
    /** Visual of the item */
    private final ItemVisualDefinition visual;
    /** All stats (already parsed, numeric only) */
    private final Map<String, Double> stats;
    /** All abilities */
    private final List<AbilityDefinition> abilities;

    /**
     * Creates a new {@link ItemDefinition}
     *
     * @param id The ID of the item
     * @param version The version of the item
     * @param visual The {@link ItemVisualDefinition} of this item
     * @param stats The stats as a map
     * @param abilities The list of {@link AbilityDefinition}
     */
    public ItemDefinition(
        String id,
        int version,
        ItemVisualDefinition visual,
        Map<String, Double> stats,
        List<AbilityDefinition> abilities
    ) {
        // A null id or visual throws NullPointerException here, so both getters never return null.
        this.id = Objects.requireNonNull(id);
        // Not checked here; the loader rejects versions below 1 before constructing.
        this.version = version;

        this.visual = Objects.requireNonNull(visual);

        // Map.copyOf and List.copyOf take unmodifiable snapshots, so later changes to the caller's
        // collections don't reach this item. They throw on a null collection, key, value or
        // element.
        this.stats = Map.copyOf(stats);
        this.abilities = List.copyOf(abilities);
    }

    /**
     * Returns the item id
     *
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the item version.
     * @implNote This is <b>NOT</b> equivalent to ID!
     * @return The version of the item
     */
    public int getVersion() {
        return version;
    }

    /**
     * Returns the visual definition
     *
     * @return The {@link ItemVisualDefinition}
     */
    public ItemVisualDefinition getVisual() {
        return visual;
    }

    /**
     * Returns a immutable map of all stats of this item
     *
     * @return A immutable map of all stats
     */
    public Map<String, Double> stats() {
        return stats;
    }

    /**
     * Returns all abilities of this item as a immutable list
     *
     * @return A immutable list of all abilities of this item
     */
    public List<AbilityDefinition> abilities() {
        return abilities;
    }

    /**
     * Sets the version of the item
     *
     * @param version The new version
     */
    public void setVersion(int version) {
        // Version is the only mutable field; id, visual, stats and abilities stay fixed after
        // construction.
        this.version = version;
    }
}
