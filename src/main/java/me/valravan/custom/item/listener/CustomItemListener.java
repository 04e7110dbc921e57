/*
 * Turns Bukkit player events into custom-item ability triggers. Each handler picks the item stack
 * involved and a trigger constant, then passes the player, stack, trigger and original event to
 * AbilityDispatchService.dispatch. On join it runs a fresh MigrationService over the player
 * instead. The handlers share no state, and the class only has to be registered as a Bukkit
 * listener.
 */
package me.valravan.custom.item.listener;

import io.papermc.paper.event.player.PlayerPickBlockEvent;

import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;
import me.valravan.custom.item.abstraction.instance.ItemInstance;
import me.valravan.custom.item.abstraction.instance.ItemInstanceReader;
import me.valravan.custom.item.abstraction.migration.MigrationService;
import me.valravan.custom.item.abstraction.runtime.AbilityDispatchService;
import me.valravan.custom.item.abstraction.triggers.AbilityTrigger;
import me.valravan.custom.item.abstraction.triggers.EntityTrigger;
import me.valravan.custom.item.abstraction.triggers.FishingRodTrigger;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class CustomItemListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // A new MigrationService is built for every join, and nothing is kept between players.
        MigrationService migrationService = new MigrationService();

        migrationService.migratePlayer(player);
    }


    @EventHandler
    public void onItemPickUp(PlayerAttemptPickupItemEvent event) {
        Player player = event.getPlayer();
        // Every stack in the player's inventory is checked, not only the item being picked up, so
        // each custom item the player carries gets an ON_PICKUP dispatch on every pickup attempt.
        for (ItemStack stack : player.getInventory().getContents()) {

            ItemInstance instance = ItemInstanceReader.read(stack);

            // Only stacks that ItemInstanceReader recognises as custom item instances are
            // dispatched; any other stack reads as null here.
            if (instance != null) {
                AbilityDispatchService.dispatch(player,stack, AbilityTrigger.ON_PICKUP,event);
            }
        }
    }


    //TODO incomplete
    @EventHandler
    public void onMiddleClick(PlayerPickBlockEvent event) {

    }

    @EventHandler
    public void onEntityInteract(PlayerInteractEntityEvent event) {

        // The stack always comes from the main hand, and the hand recorded on the event is not
        // consulted.
        AbilityDispatchService.dispatch(event.getPlayer(),event.getPlayer().getInventory().getItemInMainHand(), EntityTrigger.INTERACT_ENTITY,event);

    }



    @EventHandler
    public void onAction(PlayerInteractEvent event) {

        // The switch expression names each Action constant, so it needs no default. Each click
        // kind maps to the AbilityTrigger of the same name.
        CustomItemTrigger trigger = switch (event.getAction()) {
            case LEFT_CLICK_AIR -> AbilityTrigger.LEFT_CLICK_AIR;
            case LEFT_CLICK_BLOCK -> AbilityTrigger.LEFT_CLICK_BLOCK;
            case RIGHT_CLICK_AIR -> AbilityTrigger.RIGHT_CLICK_AIR;
            case RIGHT_CLICK_BLOCK -> AbilityTrigger.RIGHT_CLICK_BLOCK;
            case PHYSICAL -> AbilityTrigger.PHYSICAL;
        };

        // event.getItem() is the stack used in the interaction and is null when the hand is empty.
        // It is passed on unchanged.
        AbilityDispatchService.dispatch(event.getPlayer(),event.getItem(), trigger, event);

    }


    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {

        AbilityDispatchService.dispatch(event.getPlayer(),event.getPlayer().getInventory().getItemInMainHand(), AbilityTrigger.BREAK_BLOCK,event);


    }


    @EventHandler
    public void onFish(PlayerFishEvent event) {

        // Fishing states map onto FishingRodTrigger. IN_GROUND and REEL_IN both become REEL_IN,
        // and CAUGHT_ENTITY becomes BOBBER_HOOKED.
        CustomItemTrigger trigger = switch (event.getState()) {
            case FISHING -> FishingRodTrigger.FISHING;
            case CAUGHT_FISH -> FishingRodTrigger.CAUGHT_FISH;
            case CAUGHT_ENTITY -> FishingRodTrigger.BOBBER_HOOKED;

            case IN_GROUND, REEL_IN -> FishingRodTrigger.REEL_IN;

            case FAILED_ATTEMPT -> FishingRodTrigger.FISHING_ROD_FAILED;

            case BITE -> FishingRodTrigger.BITE;

            case LURED -> FishingRodTrigger.LURED;
        };


        ItemStack rod = event.getPlayer().getInventory().getItemInMainHand();
        // The rod comes from the main hand when that holds a fishing rod; otherwise it comes from
        // the off hand, whose type is not checked.
        if (rod.getType() != Material.FISHING_ROD) rod = event.getPlayer().getInventory().getItemInOffHand();

        AbilityDispatchService.dispatch(event.getPlayer(), rod, trigger,event);

    }

}
