/*
 * Handles an item ability by cancelling the triggering event when it is cancellable and cycling a
 * snowball counter stored in the item's data. Afterwards it resyncs the player's inventory so the
 * changed stack shows.
 */
package me.valravan.custom.item.concrete.ability;

import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;
import me.valravan.fluxapi.util.itemdesign.ItemData;

import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class SnowBallShooterTrigger implements TriggerHandler {

    @Override
    public void execute(AbilityContext context, ResolvedParams params) {

        if(context.event() instanceof Cancellable cancellable) {
            cancellable.setCancelled(true);
        }
        ItemStack item = context.itemStack();
        ItemData.setInt(item, "maxSnowballs", 100);
        int snowballs = ItemData.getInt(item, "snowballs", 0);
        // A count of 0 or less, including the default 0 when unset, is refilled to 10; otherwise
        // one is used, so 1 becomes 0 and the next use refills.
        if(snowballs <= 0) {
            snowballs = 10;
        } else {
            snowballs--;
        }
        ItemData.setInt(item, "snowballs", snowballs);
        System.out.println("Snowballs: "+ItemData.getInt(item, "snowballs", 0));
        context.player().updateInventory();
    }
}
