// Stand-in (stubs/) for Bukkit's Listener: only the members BazaarFlux calls.
package org.bukkit.event;

public interface Listener
{
}
