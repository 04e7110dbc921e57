// Stand-in (stubs/) for Bukkit's org.bukkit.event.entity.PlayerDeathEvent: only the members BazaarFlux calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps no death message or level and experience settings, unlike Bukkit's.
 */
public class PlayerDeathEvent extends EntityDeathEvent
{
    private boolean keepInventory;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp)
    {
        super(player, drops, droppedExp);
    }

    @Override
    public Player getEntity() { return (Player) entity; }

    public boolean getKeepInventory() { return keepInventory; }
    public void setKeepInventory(boolean keepInventory) { this.keepInventory = keepInventory; }
}
