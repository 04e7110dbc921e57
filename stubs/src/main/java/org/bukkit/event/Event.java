// Stand-in (stubs/) for Bukkit's Event: only the members BazaarFlux calls.
package org.bukkit.event;

/** Handlers are kept by the PluginManager, so an event needs no static HandlerList; getHandlers() may be overridden. */
public class Event
{
    private static final HandlerList NONE = new HandlerList();

    public HandlerList getHandlers()
    {
        // Bukkit makes getHandlers abstract; in this stub every event shares one empty list.
        return NONE;
    }

    public String getEventName()
    {
        return getClass().getSimpleName();
    }
}
