/*
 * Defines a single trigger for interacting with an entity. Its parent field is typed as
 * AbilityTrigger and is set to null, so getParent returns null.
 */
package me.valravan.custom.item.abstraction.triggers;

import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;

public enum EntityTrigger implements CustomItemTrigger {

    INTERACT_ENTITY("INTERACT WITH ENTITY", null);

    private final String displayName;
    private final AbilityTrigger parent;

    EntityTrigger(String displayName, AbilityTrigger parent) {
        this.displayName = displayName;
        this.parent = parent;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getTriggerName() {
        return name();
    }

    @Override
    public CustomItemTrigger getParent() {
        return parent;
    }
}
