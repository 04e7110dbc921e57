/*
 * Operator tool that switches a clicked block between a normal block and a regenerating block
 * tracked by BlockRegistry. The regeneration time comes from the ability's "regen_time" parameter.
 * The interaction is always cancelled, even when the user is refused.
 */
package me.valravan.custom.item.concrete.ability;

import me.valravan.custom.block.registry.BlockRegistry;
import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;

public class RegeneratingBlockTrigger implements TriggerHandler {

    @Override
    public void execute(AbilityContext context, ResolvedParams params) {
        // Assumes an interact trigger; cancelling first keeps the tool from placing or using
        // anything.
        PlayerInteractEvent event = (PlayerInteractEvent) context.event();
        event.setCancelled(true);
        Player player = context.player();
        if (!player.isOp()) {
            player.sendMessage("§cYou are not allowed to use this! How did you even get this item?");
            return;
        }

        if (event.getClickedBlock() == null) {
            player.sendMessage("§cNo block found to convert!");
            return;
        }
        Block clicked = event.getClickedBlock();
        // Sets the block to its own current type with physics updates turned off, before it is
        // registered or unregistered.
        clicked.setType(clicked.getType(), false);
        // Acts as a toggle: one use registers the block, the next use on the same block
        // unregisters it.
        if (!BlockRegistry.contains(clicked)) {
            BlockRegistry.register(clicked, params.getInt("regen_time"));
            player.sendMessage("Turned into regenerating block!");

        } else {
            BlockRegistry.unregister(clicked);
            player.sendMessage("Turned into a normal block again!");
        }
    }
}
