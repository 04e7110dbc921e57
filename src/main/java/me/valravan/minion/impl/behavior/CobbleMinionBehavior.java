/*
 * Produces one cobblestone per action and adds it to the placed minion's storage.
 */
package me.valravan.minion.impl.behavior;

import me.valravan.minion.api.MinionBehavior;
import me.valravan.minion.api.NextActionState;
import me.valravan.minion.runtime.PlacedMinion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CobbleMinionBehavior implements MinionBehavior {
    private NextActionState actionState = NextActionState.PLACING;
    @Override
    public void performAction(PlacedMinion minion) {
        // A fresh stack is built on each call, so no ItemStack object is shared between calls or
        // minions.
        ItemStack cobble = new ItemStack(Material.COBBLESTONE,1);
        minion.addItem(cobble);
    }


    private void breakBlock() {

    }
    private void place() {

    }
}
