/*
 * Creates the main menu for a given placed minion through a static call.
 */
package me.valravan.minion.ui;

import me.valravan.minion.runtime.PlacedMinion;

public class MinionMenuFactory {
    public static MinionMenu create(PlacedMinion minion) {
        return new MinionMenu(minion);
    }
}
