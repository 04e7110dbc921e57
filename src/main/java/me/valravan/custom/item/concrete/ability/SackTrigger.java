/*
 * Backs sack items stored in the player's profile. Right-clicking the sack opens its GUI. When the
 * sack's trigger is a pickup, matching items go into the sack instead of the inventory. The
 * sub-profile is located by the "profile_id" parameter, and "sack_type" must exactly match a
 * SackType constant name or Enum.valueOf throws.
 */
package me.valravan.custom.item.concrete.ability;

import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;
import me.valravan.custom.item.abstraction.triggers.AbilityTrigger;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.profile.ProfileManager;
import me.valravan.profile.data.sacks.Sack;
import me.valravan.profile.data.sacks.SackRegistry;
import me.valravan.profile.data.sacks.SackType;
import me.valravan.profile.data.sacks.gui.SackGUI;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SackTrigger implements TriggerHandler {
    @Override
    public void execute(AbilityContext context, ResolvedParams params) {
        Player player = context.player();
        String profileId = params.getString("profile_id");
        SackType type = SackType.valueOf(params.getString("sack_type"));

        ProfileManager profileManager = FluxService.get(ProfileManager.class);
        Sack sack = profileManager.getSubProfile(player.getUniqueId(), profileId, Sack.class);
        // The right-click and pickup checks are separate ifs, each matched through isSubTypeOf, so
        // the trigger type decides which branch runs.
        if (context.trigger().isSubTypeOf(AbilityTrigger.RIGHT_CLICK)) {
            PlayerInteractEvent event = (PlayerInteractEvent) context.event();
            event.setCancelled(true);

            player.playSound(player.getLocation(), Sound.ITEM_BUNDLE_DROP_CONTENTS, 1, 1);
            new SackGUI(player, sack).openWithListener(player);
        }

        if (context.trigger().isSubTypeOf(AbilityTrigger.ON_PICKUP) && context.event() instanceof PlayerAttemptPickupItemEvent pickupEvent) {
            // A pickup already cancelled elsewhere is left alone, so the same items are not stored
            // twice.
            if (pickupEvent.isCancelled())
                return;
            ItemStack stack = pickupEvent.getItem().getItemStack();
            // Only materials registered for this sack type are absorbed; others are picked up
            // normally.
            if (!SackRegistry.getRegisteredType(type).containsKey(stack.getType()))
                return;
            if (!sack.isAutoPickUpEnabled())
                return;
            // Whatever the sack cannot hold is returned as remaining; with a 64 stack and room for
            // 40, remaining is 24.
            int remaining = sack.addItemStack(stack);
            player.playSound(player.getLocation(), Sound.ITEM_BUNDLE_INSERT, 1, 1);
            // Fully absorbed: cancel the pickup and delete the ground item so it cannot be picked
            // up again.
            if (remaining <= 0) {
                pickupEvent.setCancelled(true);
                pickupEvent.getItem().remove();
            } else {
                // Partly absorbed: the ground stack shrinks to the leftover count, which the
                // normal pickup then collects.
                stack.setAmount(remaining);
            }
        }
    }
}
