/*
 * A single callback that a minion type supplies to perform one action for a placed minion.
 */
package me.valravan.minion.api;

import me.valravan.minion.runtime.PlacedMinion;

@FunctionalInterface
public interface MinionBehavior 
{
    void performAction(PlacedMinion minion);
}
