// Stand-in (stubs/) for Bukkit's HandlerList: only the members BazaarFlux calls.
package org.bukkit.event;

import org.bukkit.Bukkit;

/** Handlers live in the PluginManager; an event's list is only a marker here. */
public class HandlerList
{
    public static void unregisterAll(Listener listener)
    {
        Bukkit.getPluginManager().unregister(listener);
    }
}
