// Stand-in (stubs/) for Bukkit's Cancellable: only the members BazaarFlux calls.
package org.bukkit.event;

public interface Cancellable
{
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
