/*
 * Produces one redstone dust per action by adding a new single-item stack to the placed minion.
 */
package me.valravan.minion.impl.behavior;

import me.valravan.minion.api.MinionBehavior;
import me.valravan.minion.runtime.PlacedMinion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class RedstoneMinionBehavior implements MinionBehavior {

    @Override
    public void performAction(PlacedMinion minion) {
        // A new stack is created on every call, so the minion never receives the same ItemStack
        // object twice.
        ItemStack redstone = new ItemStack(Material.REDSTONE,1);
        minion.addItem(redstone);
    }

    private void breakBlock(){

    }
    private void place(){

    }
}
