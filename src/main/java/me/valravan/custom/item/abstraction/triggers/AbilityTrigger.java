/*
 * Lists the item trigger kinds, each with a display text and an optional parent. The block and air
 * click variants name the plain click as their parent and share its display text, so display text
 * alone cannot tell them apart. SNEAK clicks and the remaining triggers have no parent.
 */
package me.valravan.custom.item.abstraction.triggers;

import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;

public enum AbilityTrigger implements CustomItemTrigger{

    LEFT_CLICK("LEFT CLICK", null),

    /**
     * LEFT_CLICK and RIGHT_CLICK must be declared before their children, because an enum constant
     * cannot reference a later constant in its arguments.
     */
    LEFT_CLICK_BLOCK("LEFT CLICK", LEFT_CLICK),
    LEFT_CLICK_AIR("LEFT CLICK", LEFT_CLICK),

    RIGHT_CLICK("RIGHT CLICK", null),
    RIGHT_CLICK_BLOCK("RIGHT CLICK", RIGHT_CLICK),
    RIGHT_CLICK_AIR("RIGHT CLICK", RIGHT_CLICK),

    SNEAK_LEFT_CLICK("SNEAK LEFT CLICK", null),
    SNEAK_RIGHT_CLICK("SNEAK RIGHT CLICK", null),

    ON_HIT("ON HIT", null),
    ON_INTERACT("ON INTERACT", null),
    ON_SNEAK("ON SNEAK", null),
    ON_PICKUP("ON ITEM PICKUP", null),

    PHYSICAL("PHYSICAL", null),

    BREAK_BLOCK("BREAK BLOCK", null);

    private final String displayName;
    private final AbilityTrigger parent;

    AbilityTrigger(String displayName, AbilityTrigger parent) {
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
    public AbilityTrigger getParent() {
        return parent;
    }
}
