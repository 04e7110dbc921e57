/*
 * Defines fishing-related triggers whose display text is the constant name with underscores turned
 * into spaces. Every constant passes null as its parent, so getParent returns null for all of
 * them.
 */
package me.valravan.custom.item.abstraction.triggers;

import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;

public enum FishingRodTrigger implements CustomItemTrigger{

    FISHING("FISHING", null),
    CAUGHT_FISH("CAUGHT FISH", null),
    FISHING_ROD_FAILED("FISHING ROD FAILED", null),
    BOBBER_HOOKED("BOBBER HOOKED", null),
    LURED("LURED", null),
    REEL_IN("REEL IN", null),
    BITE("BITE", null);

    private final String displayName;
    private final FishingRodTrigger parent;

    FishingRodTrigger(String displayName, FishingRodTrigger parent) {
        this.displayName = displayName;
        this.parent = parent;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getTriggerName(){
        return name();
    }

    @Override
    public FishingRodTrigger getParent() {
        return parent;
    }
}
