/*
 * Triggers form a parent chain, and isSubTypeOf climbs it by identity, so a trigger matches itself
 * and every ancestor.
 */
package me.valravan.custom.item.abstraction.ability;

public interface CustomItemTrigger {

    String getDisplayName();

    String getTriggerName();

    CustomItemTrigger getParent();

    default boolean isSubTypeOf(CustomItemTrigger other) {
        CustomItemTrigger current = this;

        while (current != null) {
            if (current == other) return true;
            current = current.getParent();
        }

        return false;
    }

}
