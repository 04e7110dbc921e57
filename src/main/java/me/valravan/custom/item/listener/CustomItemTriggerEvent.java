/*
 * A custom Bukkit event that carries the player, the item stack, the CustomItemTrigger that fired
 * and the Bukkit event that caused it, so other listeners can react to custom-item triggers. All
 * fields are set once in the constructor and only read after that.
 */
package me.valravan.custom.item.listener;

import me.valravan.custom.item.abstraction.ability.CustomItemTrigger;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("unused")
public class CustomItemTriggerEvent extends Event {


    /**
     * Bukkit needs a static getHandlerList next to getHandlers, both returning this one shared
     * list, before listeners can register for the event.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Player player;
    private final ItemStack stack;
    private final CustomItemTrigger trigger;
    /**
     * Kept so that handlers can inspect the source event, for example the PlayerInteractEvent
     * behind a click trigger.
     */
    private final Event originalEvent;

    public CustomItemTriggerEvent(Player player, ItemStack stack, CustomItemTrigger trigger, Event originalEvent) {
        this.player = player;
        this.stack = stack;
        this.trigger = trigger;
        this.originalEvent = originalEvent;
    }


    public Player getPlayer() {
        return player;
    }

    public ItemStack getStack() {
        return stack;
    }

    public CustomItemTrigger getTrigger() {
        return trigger;
    }

    public Event getOriginalEvent() {
        return originalEvent;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }
}
